/*
 * Selects which of the three presenters NotificationsListFragment.create builds.
 */
package cc.join.join_cycling.classes.sections.profileUser.activity.notificationList

enum class NotificationsListType {
    ALL,
    INVITES,
    REQUESTS
}

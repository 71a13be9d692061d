/*
 * The three notification tabs in display order; their ordinals serve as tab positions, fragment
 * tags and the saved tab index.
 */
package cc.join.join_cycling.classes.sections.profileUser.activity

enum class NotificationsSection {
    ALL,
    INVITATIONS,
    REQUEST
}

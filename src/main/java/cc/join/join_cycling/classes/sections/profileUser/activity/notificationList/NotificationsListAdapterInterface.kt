/*
 * Supplies the notification adapter with its items and receives row taps, each one identified by
 * the clicked adapter position.
 */
package cc.join.join_cycling.classes.sections.profileUser.activity.notificationList

import cc.join.join_cycling.classes.models.notification.Notification

interface NotificationsListAdapterInterface {

    val itemCount: Int

    /**
     * Returning null marks the position as a loading row.
     */
    fun getItem(position: Int): Notification?

    // Item interactions
    fun onItemClick(index: Int)
    fun onRideClick(index: Int)
    fun onGroupClick(index: Int)
    fun onEventClick(index: Int)
    fun onAcceptClick(index: Int)
    fun onDeclineClick(index: Int)
}

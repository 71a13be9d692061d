/*
 * Supplies the shared notification list presenter with the header strings and the fetch call for
 * the unfiltered list of a user's notifications. The base presenter owns paging, and
 * requestNotifications reads its currentPage. The response listener is passed through unchanged,
 * so parsing and display stay on the base class's path.
 */
package cc.join.join_cycling.classes.sections.profileUser.activity.notificationList.all

import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.listeners.ScrollInterface
import cc.join.join_cycling.classes.managers.dataProviders.NotificationsDataProvider
import cc.join.join_cycling.classes.sections.profileUser.activity.notificationList.NotificationsListInterface
import cc.join.join_cycling.classes.sections.profileUser.activity.notificationList.NotificationsListPresenter

class AllNotificationsPresenter(
    mInterface: NotificationsListInterface,
    containerInterface: NavigationInterface,
    scrollInterface: ScrollInterface?
) : NotificationsListPresenter(mInterface, containerInterface, scrollInterface) {

    override fun titleRes(): Int =
        R.string.all_notifications_title

    override fun messageRes(): Int =
        R.string.all_notifications_subtitle

    override fun requestNotifications(onResponseReceivedListener: OnResponseReceivedListener) {
        // A new data provider is built on every call, so this presenter holds no provider between
        // pages.
        NotificationsDataProvider().getUserNotifications(currentPage, onResponseReceivedListener)
    }
}

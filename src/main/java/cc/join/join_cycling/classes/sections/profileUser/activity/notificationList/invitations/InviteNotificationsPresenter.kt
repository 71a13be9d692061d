/*
 * Configures the shared notification list presenter for invitation notifications by giving it two
 * header string resources and a fetch of invitation notifications. Paging stays in the base class,
 * which supplies currentPage. The response listener is handed on unchanged, so results come back
 * through the base presenter's own handling.
 */
package cc.join.join_cycling.classes.sections.profileUser.activity.notificationList.invitations

import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.listeners.ScrollInterface
import cc.join.join_cycling.classes.managers.dataProviders.NotificationsDataProvider
import cc.join.join_cycling.classes.sections.profileUser.activity.notificationList.NotificationsListInterface
import cc.join.join_cycling.classes.sections.profileUser.activity.notificationList.NotificationsListPresenter

class InviteNotificationsPresenter(
    mInterface: NotificationsListInterface,
    containerInterface: NavigationInterface,
    scrollInterface: ScrollInterface?
) : NotificationsListPresenter(mInterface, containerInterface, scrollInterface) {

    override fun titleRes(): Int =
        R.string.invite_notifications_title

    override fun messageRes(): Int =
        R.string.invite_notifications_subtitle

    override fun requestNotifications(onResponseReceivedListener: OnResponseReceivedListener){
        // Fetches only the page the base class currently points at, and builds a fresh provider
        // for each request.
        NotificationsDataProvider().getUserInvitationNotifications(currentPage, onResponseReceivedListener)
    }
}

/*
 * Defines the calls the notifications presenter makes on its host: finding lists by tab position,
 * showing badge counts, attaching and showing or hiding lists, and supplying the scroll listener
 * that new lists receive.
 */
package cc.join.join_cycling.classes.sections.profileUser.activity

import androidx.fragment.app.Fragment
import cc.join.features.base.NavigationInterface
import cc.join.join_cycling.classes.listeners.ScrollInterface
import cc.join.join_cycling.classes.sections.profileUser.activity.notificationList.NotificationsListFragment

interface NotificationsContainerInterface : NavigationInterface {

    /**
     * position is a NotificationsSection ordinal, matching the tag each list was attached with.
     */
    fun getTabFragment(position: Int): Fragment?
    fun updateBadges(invitationCount: Int, requestCount: Int)
    fun attachFragment(fragment: NotificationsListFragment?)
    fun showOrHideFragment(fragment: NotificationsListFragment?, isShowing: Boolean)
    fun getScrollInterface(): ScrollInterface?

}

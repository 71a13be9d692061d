/*
 * Operations the chat list screen offers to its controller: view readiness, the loading and
 * refresh indicators, the empty state and scrolling to the top.
 */
package cc.join.join_cycling.classes.sections.chats.chatList

import cc.join.features.base.NavigationInterface

interface ChatListInterface : NavigationInterface {
    fun isViewReady(): Boolean
    fun setLoading(loading: Boolean)
    fun hideRefreshing()
    fun showEmptyState(visible: Boolean, title: String?, subtitle: String?, showButton: Boolean?)
    fun scrollToTop()
}

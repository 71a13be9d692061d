package cc.join.join_cycling.classes.sections.chats.chatDetail

import cc.join.features.base.BaseFragment
import cc.join.features.base.NavigationInterface

/**
 * Screen operations for the chat detail view; navigation comes from NavigationInterface.
 */
interface MultipersonChatDetailInterface : NavigationInterface {
    fun showLoading()
    fun hideLoading()
    fun setProgressVisible(visible: Boolean)
    fun setRefreshing(visible: Boolean)
    fun showTitle(title: String?)
    fun getFragment(): BaseFragment
    fun notifyDataChanged()
    fun finishScreen()
    fun showEmptyView()
}

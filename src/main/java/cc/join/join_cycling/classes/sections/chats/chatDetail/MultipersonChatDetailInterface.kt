/*
 * Screen-side contract for a multiperson chat detail view. It lets its controller toggle loading,
 * rename mode and the empty versus chat content, show dialogs and errors, and reach the hosting
 * fragment.
 */
package cc.join.join_cycling.classes.sections.chats.chatDetail

import cc.join.features.base.BaseFragment
import cc.join.features.base.NavigationInterface

interface MultipersonChatDetailInterface : NavigationInterface {
    fun updateSubscribeIcon()
    fun showSubscribeDialog()
    fun setProgressVisible(visible: Boolean)
    fun setRenameMode(enabled: Boolean)
    fun showError(message: String?)
    fun getFragment(): BaseFragment
    fun showEmptyState()
    fun showChat()
    fun showLeaveConfirmation()
}

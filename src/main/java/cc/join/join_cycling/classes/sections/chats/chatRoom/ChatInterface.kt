/*
 * View contract that the chat presenters drive: header, errors, content visibility, scrolling,
 * resend prompt, input focus and text, and the subscribe sheet.
 */
package cc.join.join_cycling.classes.sections.chats.chatRoom

import cc.join.features.base.NavigationInterface

interface ChatInterface: NavigationInterface {

    // -----------------------------------
    // region Setup and properties
    // -----------------------------------

    fun refreshHeader()
    fun showError(errorBody: String?)
    fun setContentVisible(visible: Boolean)
    /**
     * With force true, scrolls to the last item even when the user is not at the bottom.
     */
    fun scrollToBottom(force: Boolean)
    fun showResendDialog()
    fun focusInput()
    fun setInputText(message: String)
    fun showBottomSheet()
    fun restoreScrollPosition()

    // endregion

}

package cc.join.join_cycling.classes.helpers

/**
 * Helper for support chat Layer.
 */
interface SupportChatHelper {
    /**
     * ZendeskChatHelper logs out any chat user first, then opens messaging.
     */
    fun openSupportChat()
}

package cc.join.join_cycling.classes.helpers

/**
 * Helper for support chat Layer.
 */
interface SupportChatHelper {
    /**
     * What follows logout is left to implementations; ZendeskChatHelper also opens messaging.
     */
    fun logout()
}

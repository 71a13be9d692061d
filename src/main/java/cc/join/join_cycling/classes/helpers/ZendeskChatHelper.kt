package cc.join.join_cycling.classes.helpers

import android.content.Context

import cc.join.logging.logger

import zendesk.android.Zendesk

/**
 * Helper for Zendesk to logout the user and open the messaging screen.
 */
class ZendeskChatHelper(private val context: Context): SupportChatHelper {

    /**
     * Logout the user from the Zendesk SDK, then show the messaging screen.
     */
    override fun openSupportChat() {
        // Messaging is shown in both callbacks, so the screen opens whether or not a user was
        // logged out.
        Zendesk.instance
            .logoutUser(
                {
                    logger.logDebug("Zendesk logout user", "Success")
                    Zendesk.instance.messaging.showMessaging(context)
                },
                {
                    // This failure is expected when nobody is logged in, so it is logged at debug
                    // level only.
                    logger.logDebug("Zendesk logout user failure. There is no user to logout", it)
                    Zendesk.instance.messaging.showMessaging(context)
                }
            )
    }
}

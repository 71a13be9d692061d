// Stand-in for the Zendesk messaging SDK (not served): initialize, logoutUser and
// messaging.showMessaging. There is no Zendesk account behind it: nobody is ever logged in, and
// the messaging screen is a plain screen that says support chat is unavailable.
package zendesk.android

import android.content.Context
import zendesk.messaging.android.DefaultMessagingFactory

class Zendesk private constructor(val messaging: Messaging) {

    /**
     * No user is ever logged in to the stand-in, so there is none to log out.
     */
    fun logoutUser(success: (Unit) -> Unit, failure: (Throwable) -> Unit) {
        failure(IllegalStateException("There is no user to logout"))
    }

    companion object {
        private var initialized: Zendesk? = null

        /** The SDK set up by initialize; reading it before then throws. */
        val instance: Zendesk
            get() = initialized ?: throw IllegalStateException("Zendesk is not initialized")

        /**
         * A blank channel key fails, as does a missing messaging factory; otherwise the SDK is
         * ready at once.
         */
        fun initialize(
            context: Context,
            channelKey: String,
            success: (Zendesk) -> Unit,
            failure: (Throwable) -> Unit,
            messagingFactory: DefaultMessagingFactory?,
        ) {
            if (channelKey.isBlank() || messagingFactory == null) {
                failure(IllegalArgumentException("Invalid Zendesk initialization parameters"))
                return
            }
            val zendesk = Zendesk(messagingFactory.create())
            initialized = zendesk
            success(zendesk)
        }
    }
}

interface Messaging {
    fun showMessaging(context: Context)
}

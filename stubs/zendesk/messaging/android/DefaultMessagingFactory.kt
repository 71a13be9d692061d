// Stand-in for the Zendesk messaging SDK (not served): the factory of the messaging part, whose
// screen is MessagingActivity.
package zendesk.messaging.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import zendesk.android.Messaging

class DefaultMessagingFactory {

    internal fun create(): Messaging = object : Messaging {
        override fun showMessaging(context: Context) {
            val intent = Intent(context, MessagingActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}

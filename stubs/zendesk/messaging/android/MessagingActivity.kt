// Stand-in for the Zendesk messaging SDK (not served): the messaging screen, a plain screen that
// says support chat is unavailable, closed with Back.
package zendesk.messaging.android

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

class MessagingActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = TextView(this)
        text.gravity = Gravity.CENTER
        text.text = "Support chat is not available in this build."
        setContentView(text)
    }
}

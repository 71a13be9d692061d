/*
 * Implements the response callback with an empty body, so any result or error is discarded.
 */
package cc.join.join_cycling.classes.sections.bottomBar

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError

class NoOpResponseListener : OnResponseReceivedListener {
    override fun onResponseReceived(response: Any?, error: RestError?) {
    }
}

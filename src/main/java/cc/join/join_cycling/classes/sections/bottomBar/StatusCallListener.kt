package cc.join.join_cycling.classes.sections.bottomBar

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError

/**
 * The wrapped listener may be null, and then completion is not reported.
 */
class StatusCallListener(private val listener: OnResponseReceivedListener?) : OnResponseReceivedListener {

    // Reports completion whatever the result of the status call
    override fun onResponseReceived(response: Any?, error: RestError?) {
        listener?.onResponseReceived({}, null)
    }
}

/*
 * Wraps a listener and forwards only the error, dropping any response, so success arrives as a
 * null response with a null error.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError

class SelectWorkoutListener(private val listener: OnResponseReceivedListener) :
    OnResponseReceivedListener {
    override fun onResponseReceived(response: Any?, error: RestError?) {
        listener.onResponseReceived(null, error)
    }
}

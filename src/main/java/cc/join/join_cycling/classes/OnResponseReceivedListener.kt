package cc.join.join_cycling.classes

import cc.join.join_cycling.classes.models.error.RestError

/**
 * To notify an object when it receives a response from an object.
 */
interface OnResponseReceivedListener {
    /**
     * Both arguments are nullable, so implementations must handle either being absent.
     */
    fun responseReceived(responseObject: Any?, error: RestError?)
}

/*
 * Contract for enqueuing listener-reported HTTP calls, optionally with a body, returning the
 * OkHttp Call.
 */
package cc.join.join_cycling.classes.managers

import cc.join.features.base.OnResponseReceivedListener
import okhttp3.Call

interface RestManager {
    fun enqueueSimpleRequest(url: String, listener: OnResponseReceivedListener): Call
    fun enqueueRequest(url: String, body: Map<String, Any?>?, listener: OnResponseReceivedListener): Call
}

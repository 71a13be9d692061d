/*
 * Wraps a listener. Errors pass through unchanged. Otherwise the response text is parsed as a JSON
 * object and its "url" string is forwarded as the result. That result is null when parsing throws
 * JSONException or the field is missing.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import org.json.JSONException
import org.json.JSONObject

class SharePromoListener(private val listener: OnResponseReceivedListener) : OnResponseReceivedListener {
    override fun onResponseReceived(response: Any?, e: RestError?) {
        if (e != null) {
            listener.onResponseReceived(null, e)
            return
        }
        var promoObject: JSONObject? = null
        try {
            promoObject = JSONObject(response as? String?)
        } catch (ignored: JSONException) {
        }
        var promoCode = promoObject?.optString("url", null)
        listener.onResponseReceived(promoCode, null)
    }
}

/*
 * Fetches the /config endpoint and turns its body into a StartupMessage for the caller's listener,
 * converting the transport error type into the app's own RestError.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.OnResponseReceivedListener
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.DefaultRestManager
import cc.join.join_cycling.classes.models.config.StartupMessage
import cc.join.join_cycling.classes.models.error.RestError
import org.json.JSONException
import org.json.JSONObject

class ConfigDataProvider {

    fun getConfig(onResponseReceivedListener: OnResponseReceivedListener) {
        DefaultRestManager.enqueueSimpleRequest("/config", object : cc.join.features.base.OnResponseReceivedListener {
            override fun onResponseReceived(responseObject: Any?, error: cc.join.features.base.RestError?) {
                when {
                    error != null -> onResponseReceivedListener.responseReceived(null, RestError(error.statusCode, error.description))
                    else -> {
                        val jsonString = (responseObject as? String)
                        val gson = GsonHelper.buildDeserializerGson()

                        // Parse failures are swallowed, which leaves startupMessage null so that
                        // the checks below decide the outcome.
                        var startupMessage: StartupMessage? = null
                        try {
                            startupMessage = gson.fromJson(jsonString, StartupMessage::class.java)
                        } catch (_: Exception) { }

                        when {
                            (try { JSONObject(jsonString ?: "").length() == 0 } catch (_: JSONException) { false }) -> onResponseReceivedListener.responseReceived(null, null) // empty start up message
                            // Reached only when the body is not an empty JSON object. For example,
                            // "{}" gives (null, null) above, while a null or non-JSON body fails
                            // JSONObject and falls through to here. A valid message is passed on,
                            // and anything else ends in the generic error.
                            startupMessage != null && startupMessage.isValid() -> onResponseReceivedListener.responseReceived(startupMessage, null)
                            else -> onResponseReceivedListener.responseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.ALERT_generic_error_message)))
                        }
                    }
                }
            }
        })
    }
}

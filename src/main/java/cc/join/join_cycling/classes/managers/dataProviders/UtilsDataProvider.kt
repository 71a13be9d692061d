/*
 * Looks up the time zone for a map location through a backend utility endpoint. It parses the JSON
 * reply into an offset and a zone id, and delivers them as a Pair to the caller's listener.
 * Malformed replies become the generic localized error.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.DefaultRestManager
import com.google.android.gms.maps.model.LatLng
import org.json.JSONException
import org.json.JSONObject

class UtilsDataProvider {

    fun getTimeZone(
        location: LatLng,
        utc: String,
        onResponseReceivedListener: OnResponseReceivedListener,
    ) {
        // Values are inserted as they are, with no encoding. For example, LatLng(40.4, -3.7) gives
        // lon=-3.7&lat=40.4.
        val urlReq = "/v2/utils/timeZone?lon=${location.longitude}&lat=${location.latitude}&utc=$utc"
        DefaultRestManager.enqueueSimpleRequest(
            service = urlReq,
            onResponseReceivedListener = object : OnResponseReceivedListener {
                override fun onResponseReceived(dataReceived: Any?, error: RestError?) {
                    val dataReceivedString = dataReceived as? String

                    // If the request had no error but the body is missing or not a String, the
                    // listener receives null data and a null error.
                    if (error != null || dataReceivedString == null) {
                        onResponseReceivedListener.onResponseReceived(null, error)
                        return
                    }

                    try {
                        val json = JSONObject(dataReceivedString)
                        // getInt and getString throw JSONException when a key is missing or cannot
                        // be converted, and that exception sends the generic error.
                        val timeZoneSeconds = json.getInt("offset")
                        val timeZoneId = json.getString("timeZoneId")
                        // The offset is the first value of the Pair and the zone id is the second.
                        onResponseReceivedListener.onResponseReceived(Pair(timeZoneSeconds, timeZoneId), null)
                    } catch (e: JSONException) {
                        onResponseReceivedListener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.Ha_ocurrido_un_error)))
                    }
                }
            },
        )
    }

    companion object

}

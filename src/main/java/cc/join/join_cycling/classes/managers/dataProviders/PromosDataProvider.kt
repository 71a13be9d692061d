/*
 * Registers a device for a promo and queries its status, decoding the server's JSON into
 * PromoResponse. Each method builds a URL with optional query parameters, sends it through
 * DefaultRestManager, and maps the answer to a PromoResponse or a RestError. promoRegister also
 * reads the body of an error answer, so that an HTTP conflict can carry the server's reason
 * message.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.DefaultRestManager
import cc.join.join_cycling.classes.models.promo.PromoResponse

import java.net.HttpURLConnection

class PromosDataProvider {

    fun promoRegister(promoId: String, deviceId: String?, sharingCode: String?, onResponseReceivedListener: OnResponseReceivedListener) {
        // deviceId always opens the query when present. sharingCode then joins with "&", or opens
        // the query with "?", e.g. both set give
        // "/v2/promos/p1/register?deviceId=d1&sharingCode=s2".
        var registerUrl = String.format("/v2/promos/%s/register", promoId)
        if (deviceId != null) {
            registerUrl += "?deviceId=" + deviceId
        }

        if (sharingCode != null) {
            val prefix = if (deviceId != null) "&" else "?"
            registerUrl += prefix + "sharingCode=" + sharingCode
        }

        // The request is sent with a null body.
        DefaultRestManager.enqueueRequest(registerUrl, null, object : OnResponseReceivedListener{
            override fun onResponseReceived(res: kotlin.Any?, restError: RestError?) {
                val gson = GsonHelper.buildDeserializerGson()

                var promoResponse: PromoResponse? = null
                try {
                    // The body is decoded before the error check, so error answers can still
                    // produce a PromoResponse.
                    promoResponse = gson.fromJson(res as String?, PromoResponse::class.java)
                } catch (ignored: Exception) {
                }

                if (restError != null) {
                    // A conflict carries the server's reason message when one is given
                    val errorDescription: String
                    // Only a 409 answer with a decodable body and a non-null reason message shows
                    // the server's text; every other error gets R.string.A.
                    if (restError.statusCode == HttpURLConnection.HTTP_CONFLICT && promoResponse != null) {
                        val reason = promoResponse.reason
                        if (reason != null && reason.message != null) {
                            errorDescription = reason.message
                        } else {
                            errorDescription = JOINApplication.appContext.getString(R.string.A)
                        }
                    } else {
                        errorDescription = JOINApplication.appContext.getString(R.string.A)
                    }
                    // Both arguments may be non-null here: the decoded response, if any, goes
                    // along with the error, which keeps the original status code.
                    onResponseReceivedListener.onResponseReceived(promoResponse, RestError(restError.statusCode, errorDescription))
                } else if (promoResponse != null) {
                    onResponseReceivedListener.onResponseReceived(promoResponse, null)
                } else {
                    // A success whose body Gson could not decode is reported as a generic error
                    // without a status code.
                    onResponseReceivedListener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.A)))
                }
            }
        })



    }

    fun promoStatus(promoId: String?, deviceId: String?, onResponseReceivedListener: OnResponseReceivedListener) {
        var url = String.format("/v2/promos/%s/status", promoId)

        if (deviceId != null) {
            url += "?deviceId=" + deviceId
        }

        // Unlike promoRegister, the body is decoded only on success, and errors are passed on
        // untouched.
        DefaultRestManager.enqueueSimpleRequest(url, object : OnResponseReceivedListener{
            override fun onResponseReceived(res: kotlin.Any?, restError: RestError?) {
                if (restError != null) {
                    onResponseReceivedListener.onResponseReceived(null, restError)
                    return
                } else {
                    val gson = GsonHelper.buildDeserializerGson()
                    var response: PromoResponse? = null
                    try {
                        response = gson.fromJson(res as String?, PromoResponse::class.java)
                    } catch (ignored: Exception) {
                    }

                    // A null from Gson, whether caused by an empty or null body or by a swallowed
                    // exception, becomes the generic error.
                    if (response != null) {
                        onResponseReceivedListener.onResponseReceived(response, null)
                    } else {
                        onResponseReceivedListener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.A)))
                    }
                }
            }
        })
    }

    companion object
}

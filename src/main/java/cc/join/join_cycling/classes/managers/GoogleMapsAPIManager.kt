/*
 * Performs a GET against the Maps web API host, or the host named by URL_SETTING, and hands the
 * result to an OnResponseReceivedListener on the main thread. The HTTP status is never checked, so
 * any response, including error statuses, reaches the listener as a body with a null error. Only
 * transport failures produce a RestError, with a null status and the generic failure text.
 */
package cc.join.join_cycling.classes.managers

import android.os.Handler
import android.os.Looper

import cc.join.backend.urlSetting
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object GoogleMapsAPIManager {
    /** The setting that points the host elsewhere, e.g. at a server on this machine. */
    const val URL_SETTING = "JOIN_MAPS_API_URL"

    private val client = OkHttpClient()

    fun GET(service: String, onResponseReceivedListener: OnResponseReceivedListener) {
        // The setting value is used as returned, with no slash trimming, and service is appended
        // directly.
        val apiUrl = urlSetting(URL_SETTING, "https://maps.googleapis.com") + service

        val client = client.newBuilder()
            .build()

        val request = Request.Builder()
            .url(apiUrl)
            .build()

        val handler = Handler(Looper.getMainLooper())

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post(Runnable {
                    val error = RestError(
                        null,
                        JOINApplication.appContext.getString(R.string.request_failure)
                    )
                    onResponseReceivedListener.onResponseReceived(null, error)
                })
            }

            override fun onResponse(call: Call, response: Response) {
                // A missing body gives the listener a null body and a null error. A failed read is
                // sent to onFailure instead.
                val responseBody = try {
                    response.body?.string()
                } catch (e: IOException) {
                    onFailure(call, e)
                    return
                }
                handler.post(Runnable {
                    onResponseReceivedListener.onResponseReceived(responseBody, null)
                })
            }
        })
    }
}

/*
 * Sends authenticated GET requests to the Strava API and returns either the response text or a
 * connection error. Each call builds a client from the shared one, with an interceptor that adds
 * the given Authorization value, and then enqueues the request. The callback posts every outcome
 * through a main-looper Handler, so the listener always runs on the main thread.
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

object StravaAPIManager {
    /** The setting that points the host elsewhere, e.g. at a server on this machine. */
    const val URL_SETTING = "JOIN_STRAVA_API_URL"

    private val client = OkHttpClient()

    private fun createInterceptor(headers: Map<String, String>): RestInterceptor = RestInterceptor(headers)

    fun get(stravaAuth: String, service: String, onResponseReceivedListener: OnResponseReceivedListener) {
        // The setting can replace the default host. The service is appended as is, so it needs its
        // own leading slash.
        val url = urlSetting(URL_SETTING, "https://www.strava.com") + service

        val interceptor = createInterceptor(mutableMapOf("Authorization" to stravaAuth))
        // newBuilder keeps the shared client's connection pool and dispatcher, while the
        // interceptor applies only to this derived client.
        val okhttpClient = client.newBuilder().apply {
            interceptors().add(interceptor)
        }.build()

        val request = Request.Builder()
                .url(url)
                .build()

        // OkHttp runs its callbacks on a background thread, so results are posted to the main
        // looper.
        val handler = Handler(Looper.getMainLooper())

        okhttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post { deliverError(onResponseReceivedListener) }
            }

            override fun onResponse(call: Call, response: Response) {
                // Any HTTP status reaches deliverBody as plain text with a null error. Failing to
                // read the body is routed to onFailure instead.
                val bodyText = try {
                    response.body?.string()
                } catch (e: IOException) {
                    return onFailure(call, e)
                }
                handler.post { deliverBody(onResponseReceivedListener, bodyText) }
            }

            private fun deliverError(listener: OnResponseReceivedListener) {
                listener.onResponseReceived(null, RestError(null, JOINApplication.instance.getString(R.string.error_connection)))
            }

            private fun deliverBody(listener: OnResponseReceivedListener, bodyText: String?) {
                listener.onResponseReceived(bodyText, null)
            }
        })
    }
}

/*
 * Loads the signed-in user's Strava routes in two network steps. It first asks the app backend for
 * a Strava access token, then calls the Strava API with that token as a Bearer header. getRoutes
 * and getRouteDetail both go through getStravaAuthToken, so each route request makes a token
 * request first. Results and failures reach the caller only through its listener, and parse or
 * validation failures become a RestError with the generic localized error text.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.DefaultRestManager
import cc.join.join_cycling.classes.managers.StravaAPIManager
import cc.join.join_cycling.classes.models.routes.StravaRoute
import org.json.JSONException
import org.json.JSONObject

class StravaDataProvider {
    
    /**
     * Delivers the token as a String with no error, or null with a RestError: the backend's own
     * error is passed through unchanged, and any other failure gets the generic message.
     */
    fun getStravaAuthToken(
        onResponseReceivedListener: OnResponseReceivedListener,
    ) {
        DefaultRestManager.enqueueSimpleRequest(
            service = "/v2/strava/accessToken",
            onResponseReceivedListener = object : OnResponseReceivedListener {
                override fun onResponseReceived(dataReceived: Any?, error: RestError?) {
                    if (error != null) {
                        onResponseReceivedListener.onResponseReceived(null, error)
                        return
                    }
                    var json: JSONObject? = null
                    try {
                        // A body that is not valid JSON is swallowed here and leaves json null, so
                        // the lookup below yields null and the generic error is sent.
                        json = JSONObject(dataReceived as? String)
                    } catch (e: JSONException) {
                    }
                    // With a null fallback, a missing "stravaAccessToken" key gives null rather
                    // than an empty string, which leads to the error branch at the end.
                    val stravaAuthToken = json?.optString("stravaAccessToken", null)
                    if (stravaAuthToken != null) {
                        onResponseReceivedListener.onResponseReceived(stravaAuthToken, null)
                        return
                    }
                    onResponseReceivedListener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.Ha_ocurrido_un_error)))
                }
            },
        )
    }
    
    /**
     * On success the listener gets Pair(nextPage, routes), where nextPage is 0 on the last page
     * and Int.MAX_VALUE when another page may exist.
     */
    fun getRoutes(
        page: Int,
        onResponseReceivedListener: OnResponseReceivedListener,
    ) {
        getStravaAuthToken(object: OnResponseReceivedListener {
            override fun onResponseReceived(dataReceived: Any?, error: RestError?) {
                if (error != null) {
                    // Any token failure is replaced by the generic message, while errors from the
                    // Strava call below are forwarded as they came.
                    onResponseReceivedListener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.Ha_ocurrido_un_error)))
                    return
                }
                val stravaAuthToken = dataReceived as String?
                if (stravaAuthToken != null) {
                    // The page size of 30 in this query must match the 30 used in the
                    // nextPageAvailable check below.
                    StravaAPIManager.get(
                        stravaAuth = "Bearer $stravaAuthToken",
                        service = "/api/v3/athlete/routes?page=$page&per_page=30",
                        onResponseReceivedListener = object: OnResponseReceivedListener {
                            override fun onResponseReceived(dataReceived: Any?, error: RestError?) {
                                if (error != null) {
                                    onResponseReceivedListener.onResponseReceived(null, error)
                                    return
                                } else {
                                    val gson = GsonHelper.buildDeserializerGson()
                                    val routes: Array<StravaRoute> =
                                            try {
                                                gson.fromJson<Array<StravaRoute>>(dataReceived as? String, Array<StravaRoute>::class.java)
                                            } catch (e: Exception) {
                                                // Any parse failure becomes an empty array, so it is
                                                // reported through the same path as an empty page.
                                                arrayOf<StravaRoute>()
                                            }
                                    // A full page of 30 routes means more routes may follow
                                    val nextPageAvailable = if (routes.size < 30) 0 else Int.MAX_VALUE
                                    // An empty page is reported as an error, not as an empty
                                    // result, so a caller paging past the last route sees an
                                    // error.
                                    if (routes.size == 0) {
                                        onResponseReceivedListener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.Ha_ocurrido_un_error)))
                                    } else {
                                        // For example, 12 routes give Pair(0, routes) and 30
                                        // routes give Pair(Int.MAX_VALUE, routes).
                                        onResponseReceivedListener.onResponseReceived(Pair(nextPageAvailable, routes), null)
                                    }
                                }
                            }
                        }
                    )
                }
            }
        })
    }
    
    /**
     * Delivers a single StravaRoute by id, fetched with the same token-then-Strava chain as
     * getRoutes.
     */
    fun getRouteDetail(
        routeId: Long,
        onResponseReceivedListener: OnResponseReceivedListener,
    ) {
        getStravaAuthToken(object: OnResponseReceivedListener {
            override fun onResponseReceived(dataReceived: Any?, error: RestError?) {
                if (error != null) {
                    onResponseReceivedListener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.Ha_ocurrido_un_error)))
                    return
                }
                val stravaAuthToken = dataReceived as String?
                if (stravaAuthToken != null) {
                    StravaAPIManager.get(
                        stravaAuth = "Bearer $stravaAuthToken",
                        service = "/api/v3/routes/$routeId",
                        onResponseReceivedListener = object: OnResponseReceivedListener {
                            override fun onResponseReceived(dataReceived: Any?, error: RestError?) {
                                if (error != null) {
                                    onResponseReceivedListener.onResponseReceived(null, error)
                                    return
                                } else {
                                    val gson = GsonHelper.buildDeserializerGson()
                                    val route: StravaRoute? =
                                            try {
                                                // A malformed body is caught and treated as no
                                                // route.
                                                gson.fromJson<StravaRoute?>(dataReceived as? String, StravaRoute::class.java)
                                            } catch (e: Exception) {
                                                null
                                            }
                                    // A route that parses but fails hasSourceDetails is rejected
                                    // like a parse failure, with the generic error.
                                    if (route != null && route.hasSourceDetails()) {
                                        onResponseReceivedListener.onResponseReceived(route, null)
                                    } else {
                                        onResponseReceivedListener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.Ha_ocurrido_un_error)))
                                    }
                                }
                            }
                        }
                    )
                }
            }
        })
    }

    companion object
    
}

/*
 * Turns route REST responses into typed results for a caller's OnResponseReceivedListener. Each
 * public method builds an endpoint or parameter map and enqueues it on DefaultRestManager. The
 * callback then goes through shared private handlers that parse the body with the deserializer
 * from GsonHelper. Each listener-based method reports a failure as a null result plus a RestError.
 * An error with a status code gets its message replaced by a localized string; an error without a
 * status code passes through as is. The class has no fields, so its methods can be called in any
 * order.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.DefaultRestManager
import cc.join.join_cycling.classes.models.routes.Route
import cc.join.join_cycling.classes.models.routes.RouteClusterizable
import com.google.android.gms.maps.model.LatLngBounds

import com.google.maps.android.PolyUtil

import org.json.JSONArray
import org.json.JSONObject

import java.util.Locale

class RoutesDataProvider
{
    companion object

    // On success the listener receives an Array<Route>. A non-array or unparsable body leaves arr
    // null and reports the localized error.
    private fun handleRoutesArray(o: Any?, e: RestError?, listener: OnResponseReceivedListener)
    {
        if (e != null)
        {
            handleError(e, listener)

            return
        }

        var arr: JSONArray? = null

        try
        {
            arr = JSONArray(o as? String)
        }
        catch (e: Exception)
        {
        }

        if (arr == null)
        {
            val error = RestError(null, JOINApplication.appContext.getString(R.string.A))

            listener.onResponseReceived(null, error)
        }
        else
        {
            val deserializer = GsonHelper.buildDeserializerGson()

            var routes: Array<Route>? = null

            try
            {
                // Re-serializes the array that has already been checked, so Gson only ever sees a
                // valid JSON array.
                routes = deserializer.fromJson(arr.toString(), Array<Route>::class.java)
            }
            catch (e: Exception)
            {
            }

            // One incomplete route fails the whole batch: with three routes where only the second
            // fails isComplete, the listener gets an error and no partial list.
            if (routes == null || routes.any { !it.isComplete() })
            {
                val error = RestError(null, JOINApplication.appContext.getString(R.string.A))

                listener.onResponseReceived(null, error)
            }
            else
            {
                listener.onResponseReceived(routes, null)
            }
        }
    }

    // Expects an object with "total" and "data" and delivers Pair(total, routes), so callers can
    // page through results.
    private fun handleRoutesPage(o: Any?, e: RestError?, listener: OnResponseReceivedListener)
    {
        if (e != null)
        {
            handleError(e, listener)

            return
        }

        var json: JSONObject? = null

        try
        {
            json = JSONObject(o as? String)
        }
        catch (e: Exception)
        {
        }

        // A missing or non-numeric total becomes -1, which the check below treats as failure; an
        // unparsable body gives a null json, so total is null.
        val total = json?.optInt("total", -1)

        // A missing "data" array leaves arr null, and arr.toString() then gives "null". Gson turns
        // that into a null routes array, which fails the check below.
        val arr = json?.optJSONArray("data")

        val deserializer = GsonHelper.buildDeserializerGson()

        var routes: Array<Route>? = null

        try
        {
            routes = deserializer.fromJson(arr.toString(), Array<Route>::class.java)
        }
        catch (e: Exception)
        {
        }

        // For example, {"total": 0, "data": []} passes, because any on an empty array is false,
        // and the listener gets Pair(0, []).
        if (total == null || total == -1 || routes == null || routes.any { !it.isComplete() })
        {
            val error = RestError(null, JOINApplication.appContext.getString(R.string.A))

            listener.onResponseReceived(null, error)
        }
        else
        {
            listener.onResponseReceived(Pair(total, routes), null)
        }
    }

    // Internal so the bookmark listeners can share it. The status code is kept while the server's
    // message is swapped for the localized string.
    internal fun handleError(e: RestError, listener: OnResponseReceivedListener)
    {
        if (e.statusCode == null)
        {
            listener.onResponseReceived(null, e)
        }
        else
        {
            val error = RestError(e.statusCode, JOINApplication.appContext.getString(R.string.A))

            listener.onResponseReceived(null, error)
        }
    }

    fun createRoute(route: Route, listener: OnResponseReceivedListener)
    {
        // The start coordinate comes from the first point; null or empty points send lat and lon
        // as null.
        val firstPoint = route.points?.firstOrNull()
        val lat = firstPoint?.latitude
        val lon = firstPoint?.longitude

        // bikeType falls back to code 0 when the route has none.
        val params = mutableMapOf<String, Any?>(
            "bikeType" to (route.bikeType?.code ?: 0),
            "sourceId" to route.sourceId,
            "sourceType" to route.sourceType,
            "lat" to lat,
            "lon" to lon
        )

        if (route.sourceId != null)
        {
            params["sourceId"] = route.sourceId
        }

        // Replaces the enum object put in the map above with its code, or 1 when sourceType is
        // null.
        params["sourceType"] = route.sourceType?.code ?: 1

        // Only non-GARMIN routes send distance, elevation and polyline; Garmin routes send only
        // the start point and source fields.
        if (route.sourceType != RouteSourceType.GARMIN)
        {
            params["distance"] = route.distance
            route.elevation?.let { params["elevation"] = it.toInt() }

            // PolyUtil.encode takes a List, so the points array is wrapped with asList.
            route.points?.let { params["polyline"] = PolyUtil.encode(it.asList()) }
        }

        // The callback ignores its error argument and decides only from the body. A failed request
        // leaves no readable routeId, so it also ends in the localized error.
        DefaultRestManager.enqueueRequest("/v2/routes/create", params, object : OnResponseReceivedListener
        {
            override fun onResponseReceived(o: Any?, error: RestError?)
            {
                var json: JSONObject? = null

                try
                {
                    json = JSONObject(o as? String)
                }
                catch (e: Exception)
                {
                }

                // getInt throws when routeId is missing or is not a number, and that becomes null.
                val routeId = try { json?.getInt("routeId") } catch (e: Exception) { null }

                if (routeId == null)
                {
                    val err = RestError(null, JOINApplication.appContext.getString(R.string.A))

                    listener.onResponseReceived(null, err)
                    return
                }

                // Success delivers the new route id as an Int.
                listener.onResponseReceived(routeId, null)
            }
        })
    }

    // Id 42 gives "/v2/routes/42/gpx" saved as "JOIN_Route_42.gpx". Locale.US keeps the digits
    // ASCII, and the return value is whatever downloadFile gives back.
    fun downloadGpx(id: Int): Long?
    {
        val endpoint = String.format(Locale.US, "/v2/routes/%d/gpx", id)

        val filename = "JOIN_Route_$id.gpx"

        return DefaultRestManager.downloadFile(endpoint, filename)
    }

    fun getRouteDetail(id: Int, listener: OnResponseReceivedListener)
    {
        val endpoint = String.format(Locale.US, "/v2/routes/%d", id)

        DefaultRestManager.enqueueSimpleRequest(endpoint, object : OnResponseReceivedListener
        {
            override fun onResponseReceived(o: Any?, e: RestError?)
            {
                if (e != null)
                {
                    handleError(e, listener)

                    return
                }

                val deserializer = GsonHelper.buildDeserializerGson()

                var route: Route? = null

                try
                {
                    // Unlike the array handlers, the body goes straight to Gson with no org.json
                    // pre-check.
                    route = deserializer.fromJson(o as? String, Route::class.java)
                }
                catch (e: Exception)
                {
                }

                // A route that fails isComplete is reported like a parse failure.
                if (route == null || !route.isComplete())
                {
                    val error = RestError(null, JOINApplication.appContext.getString(R.string.A))

                    listener.onResponseReceived(null, error)
                }
                else
                {
                    listener.onResponseReceived(route, null)
                }
            }
        })
    }

    fun getRoutes(ids: Array<Int>, listener: OnResponseReceivedListener)
    {
        // Ids [3, 7] give "/v2/routes?id=3,7"; an empty array sends "id=" with no values.
        val joinedIds = ids.joinToString(",")

        val endpoint = "/v2/routes?id=$joinedIds"

        DefaultRestManager.enqueueSimpleRequest(endpoint, object : OnResponseReceivedListener
        {
            override fun onResponseReceived(o: Any?, e: RestError?)
            {
                handleRoutesArray(o, e, listener)
            }
        })
    }

    /**
     * The routes that start in [bounds], as map items, e.g.
     * "/v2/routes?swLat=1.0&swLon=2.0&neLat=3.0&neLon=4.0". A route without an id fails the whole
     * answer.
     */
    fun getRoutesInBounds(bounds: LatLngBounds, listener: OnResponseReceivedListener)
    {
        // The coordinates are Doubles in string templates, which use Double.toString, so the
        // decimal point does not depend on the device locale.
        val endpoint = "/v2/routes?swLat=${bounds.southwest.latitude}&swLon=${bounds.southwest.longitude}" +
            "&neLat=${bounds.northeast.latitude}&neLon=${bounds.northeast.longitude}"

        DefaultRestManager.enqueueSimpleRequest(endpoint) { o, e ->
            if (e != null)
            {
                handleError(e, listener)
                // Returns from the lambda only; the listener has already been told about the
                // error.
                return@enqueueSimpleRequest
            }
            val routes = try
            {
                GsonHelper.buildDeserializerGson().fromJson(o as? String, Array<RouteClusterizable>::class.java)
            }
            catch (ex: Exception)
            {
                null
            }
            // An empty array passes, because all is true on no elements, so the listener gets an
            // empty result rather than an error.
            if (routes != null && routes.all { it.id != 0 })
            {
                listener.onResponseReceived(routes, null)
            }
            else
            {
                listener.onResponseReceived(null, RestError(null, JOINApplication.appContext.getString(R.string.A)))
            }
        }
    }

    fun getUserRoutes(userId: Int, page: Int, perPage: Int, listener: OnResponseReceivedListener)
    {
        // userId 5, page 2, perPage 20 give "/v2/users/5/routes?page=2&perPage=20". The page
        // answer reaches the listener as Pair(total, routes).
        val endpoint = String.format(Locale.US, "/v2/users/%d/routes", userId) + "?page=$page&perPage=$perPage"

        DefaultRestManager.enqueueSimpleRequest(endpoint, object : OnResponseReceivedListener
        {
            override fun onResponseReceived(o: Any?, e: RestError?)
            {
                handleRoutesPage(o, e, listener)
            }
        })
    }
}

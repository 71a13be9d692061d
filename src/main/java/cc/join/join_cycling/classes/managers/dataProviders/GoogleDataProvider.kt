/*
 * Fetches a route from the Google Directions service, measures its elevation gain through the
 * Elevation service, and builds Static Maps image URLs. getRouteWithElevation chains two
 * asynchronous steps: a cycling directions request, which falls back to driving when no route
 * comes back, then an elevation lookup over the route's points, whose result is written into the
 * RouteSegment before the caller's listener fires. Elevation is requested in batches of 200 points
 * by recursion, and the running total is passed into each call. Results and errors all return
 * through OnResponseReceivedListener callbacks, and the class keeps no fields between calls. The
 * two URL builders append size, density scale, styles, path and markers to WSDefines.staticMapUrl.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import android.util.DisplayMetrics
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.GoogleMapsAPIManager
import cc.join.join_cycling.classes.models.google.RouteSegment
import cc.join.join_cycling.definitions.WSDefines
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import java.net.URLEncoder
import java.util.Locale
import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GoogleDataProvider {
    private enum class DirectionMode {
        CYCLING, DRIVING
    }

    /**
     * Calls back exactly once: with the RouteSegment and a null error on success, or with null and
     * the directions error otherwise.
     */
    fun getRouteWithElevation(startLatLng: LatLng, endLatLng: LatLng, onResponseReceivedListener: OnResponseReceivedListener) {
        requestCyclingRoute(startLatLng, endLatLng, object : OnResponseReceivedListener {
            override fun onResponseReceived(arg: Any?, error: RestError?) {
                val routeSegment = arg as? RouteSegment
                if (error == null && routeSegment != null) {
                    getElevation(routeSegment!!.points, onResponseReceivedListener = object : OnResponseReceivedListener {
                        override fun onResponseReceived(arg: Any?, error: RestError?) {
                            // A failed or unparsable elevation lookup calls back with a null arg,
                            // so the route is still delivered with elevation 0.0 and no error.
                            val elevationGain = arg as? Double ?: 0.0
                            routeSegment!!.elevation = elevationGain
                            onResponseReceivedListener.onResponseReceived(routeSegment, null)
                        }
                    })
                } else {
                    // This branch covers both a request error and a result that is not a
                    // RouteSegment; in the second case the caller receives null for both
                    // arguments.
                    onResponseReceivedListener.onResponseReceived(null, error)
                }
            }
        })
    }

    private fun requestCyclingRoute(start: LatLng, end: LatLng, listener: OnResponseReceivedListener) {
        // String templates use Double.toString, so the coordinates get a dot decimal separator
        // whatever the device locale is.
        val origin = "${start.latitude},${start.longitude}"
        val destination = "${end.latitude},${end.longitude}"
        performRequestDirection(DirectionMode.CYCLING, origin, destination, listener)
    }

    /**
     * Recursive: each call sends up to 200 points and passes the rest, plus the gain summed so
     * far, to the next call. The listener fires only once, with the grand total. For example, 450
     * points take three requests of 200, 200 and 50 points.
     */
    fun getElevation(points: List<LatLng>, currentElevation: Double = 0.0, onResponseReceivedListener: OnResponseReceivedListener) {

        val apiKey = JOINApplication.instance.getString(R.string.google_maps_api_key)
        val max: Int = if (points.size > 200) 200 else points.size

        // The elevation API is queried with at most 200 points at a time; the rest is requested afterwards
        val pointsToSend = points.toTypedArray().copyOfRange(0, max)
        val pointsLeft = if (points.size > 200) points.toTypedArray().copyOfRange(200, points.size) else null

        // The points are sent as an encoded polyline, and that polyline is URL-encoded because it
        // can contain characters that are reserved in a query string.
        val path = String.format(
            "/maps/api/elevation/json?locations=enc:%s&key=%s",
            URLEncoder.encode(PolyUtil.encode(pointsToSend.toList()), "UTF-8"),
            apiKey
        )

        GoogleMapsAPIManager.GET(path, object : OnResponseReceivedListener {
            override fun onResponseReceived(arg: Any?, error: RestError?) {
                val str = arg as? String
                if (error != null || str == null) {
                    onResponseReceivedListener.onResponseReceived(null, error)
                    return
                }

                // Starts from the gain carried in by the previous batch, which is 0.0 on the first
                // call.
                var elevationValue = currentElevation

                try {

                    val responseJson = JSONObject(str)

                    // A missing "results" key throws JSONException, which the catch below turns
                    // into the unexpected-response error.
                    val resultsJsonArray = responseJson["results"] as JSONArray

                    val elevationsOfRoute = ArrayList<Double?>()
                    val numResults = resultsJsonArray.length()

                    for (i in 0 until numResults) {
                        val resultJson = resultsJsonArray[i] as JSONObject
                        val elevationJson = resultJson["elevation"]
                        // A whole-number elevation can be parsed as Int rather than Double, so
                        // both forms are converted to Double.
                        val elevation = elevationJson as? Double ?: (elevationJson as Int).toDouble()
                        elevationsOfRoute.add(elevation)
                    }

                    val partialElevation = calculateElevationGain(elevationsOfRoute)
                    elevationValue += partialElevation

                    if (pointsLeft != null) {
                        getElevation(pointsLeft.toList(), elevationValue, onResponseReceivedListener)
                    } else {
                        onResponseReceivedListener.onResponseReceived(elevationValue, null)
                    }

                } catch (ex: JSONException) {
                    // Any gain already summed from earlier batches is discarded, and the caller
                    // only gets the error.
                    val str = JOINApplication.instance.getString(R.string.error_unexpected_response)
                    val restError = RestError(null, str)
                    onResponseReceivedListener.onResponseReceived(null, restError)
                }
            }
        })
    }

    // Sums the climbs, ignoring changes of 5 m or less as noise
    fun calculateElevationGain(elevationList: List<Double?>): Double {

        // Trace for [100, 103, 107, 104, 113]: the baseline starts at 100. At 103 the change is 3,
        // so it is skipped. At 107 the change is 7, so 7 is added and the baseline becomes 107. At
        // 104 the change is 3, so it is skipped. At 113 the change is 6, so 6 is added. The result
        // is 13. Null entries are skipped, and an empty list returns 0.0.
        var previousElevation:Double? = null
        var sum = 0.0

        for(currentElevation in elevationList) {

            if (currentElevation == null)
                continue

            if (previousElevation == null)
                previousElevation = currentElevation

            // The baseline moves only when the change is more than 5, so a slow climb still counts
            // once it adds up. For 100, 103, 106 the gain is 6. A descent of more than 5 lowers
            // the baseline but adds nothing.
            if (abs(currentElevation - previousElevation) > 5.0) {
                if (currentElevation > previousElevation) {
                    sum += (currentElevation - previousElevation)
                }
                previousElevation = currentElevation
            }

        }

        return sum
    }


    private fun performRequestDirection(mode: DirectionMode, origin: String, destination: String, listener: OnResponseReceivedListener) {

        val modeString = if (mode == DirectionMode.CYCLING) "bicycling" else "driving"
        val apiKey = JOINApplication.instance.getString(R.string.google_maps_api_key)

        val path = String.format(
            "/maps/api/directions/json?origin=%s&destination=%s&mode=%s&key=%s",
            origin,
            destination,
            modeString,
            apiKey
        )


        GoogleMapsAPIManager.GET(path, object : OnResponseReceivedListener {
            override fun onResponseReceived(arg: Any?, error: RestError?) {

                val str = arg as? String

                if (error == null && str != null) {
                    try {
                        val responseJson = JSONObject(str)
                        val routesJson = responseJson["routes"] as JSONArray

                        // Only the first route returned is used.
                        if (routesJson.length() > 0) {
                            val route = RouteSegment(routesJson[0] as JSONObject)
                            listener.onResponseReceived(route, null)
                        } else {

                            // No cycling route found: fall back to a driving route
                            if (mode == DirectionMode.CYCLING) {
                                // Retries once with the same listener. Because the driving branch
                                // never recurses, an empty driving result ends with the no-route
                                // error.
                                performRequestDirection(DirectionMode.DRIVING, origin, destination, listener)
                            } else {
                                val str = JOINApplication.instance.getString(R.string.error_no_route_found)
                                val error = RestError(null, str)
                                listener.onResponseReceived(null, error)
                            }
                        }

                    } catch (ex: JSONException) {
                        val str = JOINApplication.instance.getString(R.string.error_unexpected_response)
                        val error = RestError(null, str)
                        listener.onResponseReceived(null, error)
                    }

                } else {
                    // If arg was not a String, error may be null here, so the listener can receive
                    // null for both arguments.
                    listener.onResponseReceived(null, error)
                }
            }
        })
    }

    /**
     * Maps the screen density bucket to a Static Maps scale of 1, 2 or 4. A densityDpi value not
     * listed here, such as an in-between density, gets 2.
     */
    private fun getDensityScale():Int {

        val densityDpi = JOINApplication.instance.resources.displayMetrics.densityDpi

        return when(densityDpi) {
            DisplayMetrics.DENSITY_LOW -> 1
            DisplayMetrics.DENSITY_MEDIUM -> 1
            DisplayMetrics.DENSITY_HIGH -> 2
            DisplayMetrics.DENSITY_XHIGH -> 2
            DisplayMetrics.DENSITY_XXHIGH -> 4
            DisplayMetrics.DENSITY_XXXHIGH -> 4
            else -> 2
        }

    }

    companion object

    /**
     * Always adds a marker at meetingPoint. With points, it draws the path and adds an end marker
     * unless the last point equals meetingPoint; without points, it sets zoom 12 instead. A
     * non-null points list must not be empty, because last() would throw.
     */
    fun buildStaticMapUrl(meetingPoint: LatLng, points: List<LatLng>?, width: Int, height: Int, satellite: Boolean = false):String {

        var url = WSDefines.staticMapUrl

        // Locale.US keeps the digits ASCII and the decimal separator a dot, which matters for the
        // %f coordinates in the marker parameters.
        url += String.format(Locale.US, "&size=%dx%d", width, height)
        // The scale is read from the current display when the URL is built, so the same size gives
        // a sharper image on denser screens.
        url += String.format(Locale.US, "&scale=%d", this.getDensityScale())

        // The feature styles below are applied only to the default map type, not to satellite
        // imagery.
        if (satellite)
            url += "&maptype=satellite"
        else {
            url += "&style=feature:administrative.land_parcel|element:labels|visibility:off"
            url += "&style=feature:administrative.neighborhood|visibility:off"
            url += "&style=feature:administrative.neighborhood|element:labels|visibility:off"
            url += "&style=feature:poi|visibility:off"
            url += "&style=feature:poi|element:labels.text|visibility:off"
            url += "&style=feature:road|element:labels|visibility:off"
            url += "&style=feature:transit|element:labels.icon|visibility:off"
            url += "&style=feature:water|element:labels.text|visibility:off"
        }

        // %f writes six decimal places for each coordinate.
        url += String.format(Locale.US, "&markers=anchor:center|icon:%s|scale:4|%f,%f", "https://content.cdn.example/static-app-content/maps/meeting_point.png", meetingPoint.latitude, meetingPoint.longitude)

        if (points != null) {
            url += String.format("&path=color:%s|weight:3|enc:%s", "0x00b0f1ff", URLEncoder.encode(PolyUtil.encode(points), "UTF-8"))

            val lastPos = points.last()
            // LatLng equality compares exact coordinates, so an end point that differs only
            // slightly from meetingPoint still gets its own marker.
            if (lastPos != meetingPoint) {
                url += String.format(Locale.US, "&markers=anchor:center|icon:%s|scale:4|%f,%f", "https://content.cdn.example/static-app-content/maps/final_point.png", lastPos.latitude, lastPos.longitude)
            }

        } else {
            url += String.format(Locale.US, "&zoom=%d", 12)
        }

        return url
    }

    /**
     * Always uses the styled default map, with no satellite option. The start and end markers are
     * added only when there are at least two points, and the path is drawn even for a single
     * point.
     */
    fun buildRouteMapUrl(points: List<LatLng>, width: Int, height: Int):String {

        var url = WSDefines.staticMapUrl

        url += String.format(Locale.US, "&size=%dx%d", width, height)
        url += String.format(Locale.US, "&scale=%d", this.getDensityScale())

        url += "&style=feature:administrative.land_parcel|element:labels|visibility:off"
        url += "&style=feature:administrative.neighborhood|visibility:off"
        url += "&style=feature:administrative.neighborhood|element:labels|visibility:off"
        url += "&style=feature:poi|visibility:off"
        url += "&style=feature:poi|element:labels.text|visibility:off"
        url += "&style=feature:road|element:labels|visibility:off"
        url += "&style=feature:transit|element:labels.icon|visibility:off"
        url += "&style=feature:water|element:labels.text|visibility:off"

        // This String.format has no locale, but it formats only %s strings, so the locale does not
        // change the output.
        url += String.format("&path=color:%s|weight:3|enc:%s", "0x00b0f1ff", URLEncoder.encode(PolyUtil.encode(points), "UTF-8"))

        if (points.size > 1) {
            val meetingPoint = points.first()
            val lastPos = points.last()
            url += String.format(Locale.US, "&markers=anchor:center|icon:%s|scale:4|%f,%f", "https://content.cdn.example/static-app-content/maps/meeting_point.png", meetingPoint.latitude, meetingPoint.longitude)
            url += String.format(Locale.US, "&markers=anchor:center|icon:%s|scale:4|%f,%f", "https://content.cdn.example/static-app-content/maps/final_point.png", lastPos.latitude, lastPos.longitude)
        }

        return url

    }
}

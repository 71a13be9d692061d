/*
 * Holds a route's decoded polyline points, total distance and elevation, built either from a route
 * JSON object or from an existing Route. The JSON constructor decodes the encoded
 * "overview_polyline" string with PolyUtil and totals the leg distances through parseLegsDistance.
 * The Route constructor copies values across and turns missing ones into empty or zero defaults.
 */
package cc.join.join_cycling.classes.models.google

import cc.join.join_cycling.classes.models.routes.Route

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import com.google.maps.android.PolyUtil

import org.json.JSONArray
import org.json.JSONObject

data class RouteSegment(
    @SerializedName("points")
    var points: MutableList<LatLng> = mutableListOf<LatLng>(),
    @SerializedName("distance")
    var distance: Double = 0.0,
    @SerializedName("elevation")
    var elevation: Double = 0.0
) {
    // Sums the "distance.value" of every leg, in metres
    private fun parseLegsDistance(jsonArray: JSONArray?): Double {
        var dist = 0.0
        if (jsonArray == null || jsonArray.length() == 0)
            return dist

        val count = jsonArray.length()
        for (i in 0 until count) {
            val jsonObject = jsonArray.optJSONObject(i)
            val distObj: JSONObject? = jsonObject?.optJSONObject("distance")
            // A leg with no distance object or value adds 0, so legs with values 1200 and 800 give
            // 2000.0.
            val distValue: Int = distObj?.optInt("value", 0) ?: 0
            dist += distValue.toDouble()
        }

        return dist
    }

    constructor(jsonObject: JSONObject) : this() {
        val overview = jsonObject.optJSONObject("overview_polyline")
        // Any exception thrown while decoding leaves points as an empty list instead of failing
        // construction.
        this.points = try {
            PolyUtil.decode(overview?.optString("points"))
        } catch (ex: Exception) {
            mutableListOf()
        }
        // Elevation is never read from the JSON, so it stays 0.0.
        this.distance = parseLegsDistance(jsonObject.optJSONArray("legs"))
    }

    constructor(route: Route) : this() {
        // toMutableList builds a new list, so later edits to this segment's points leave the
        // Route's list untouched.
        this.points = route.points?.toMutableList() ?: mutableListOf()
        this.distance = route.distance ?: 0.0
        this.elevation = route.elevation ?: 0.0
    }
}

/*
 * Builds a StravaRoute from a Strava activity's JSON. Gson's element is re-parsed with org.json,
 * and the nested "map" object is rewritten so the Gson from GsonHelper can read it as a Route. The
 * route's points are then copied together with the top-level id, elevation gain and distance. A
 * root that cannot be parsed, or a map that cannot be read, yields a StravaRoute with default
 * fields.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.models.routes.Route
import cc.join.join_cycling.classes.models.routes.StravaRoute
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONObject

class StravaRideDeserializer : JsonDeserializer<StravaRoute> {
    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): StravaRoute {

        var jsonObject: JSONObject? = null
        try {
            // A null json turns into the text "null", which JSONObject rejects, so jsonObject
            // stays null and an empty StravaRoute is returned.
            jsonObject = JSONObject(json?.asJsonObject.toString())
        } catch (e: Exception) {
        }
        val stravaRoute = StravaRoute()

        if (jsonObject != null) {
            var jsonString = jsonObject.getJSONObject("map").toString()
            // Strava may only send the summary polyline; map it onto the polyline field
            if (!jsonString.contains("\"polyline\"")) {
                jsonString = jsonString.replace("summary_polyline", "polyline")
            }
            val gson = GsonHelper.buildDeserializerGson()
            var route: Route? = null
            try {
                route = gson.fromJson(
                    jsonString,
                    Route::class.java
                )
            } catch (e: Exception) {
            }
            // If the map can't be read as a Route, every field stays at its default.
            if (route != null) {
                stravaRoute.points = route.points
                // The source type is set only when the map was read.
                stravaRoute.sourceType = RouteSourceType.STRAVA

                // A missing or non-numeric id gives a null sourceId instead of failing the route.
                stravaRoute.sourceId = try {
                    jsonObject.getLong("id").toString()
                } catch (e: Exception) {
                    null
                }
                stravaRoute.elevation = try {
                    jsonObject.getDouble("total_elevation_gain")
                } catch (e: Exception) {
                    null
                }
                stravaRoute.distance = try {
                    // The raw value is divided by 1000, so a distance of 42195.0 is stored as
                    // 42.195.
                    jsonObject.getDouble("distance") / 1000
                } catch (e: Exception) {
                    null
                }
            }
        }
        return stravaRoute
    }
}

/*
 * Builds a StravaRoute from a JSON object. The nested "map" object is parsed as a Route by the
 * app's deserializer Gson to supply points, and top-level fields give the id, elevation gain and
 * distance. The Gson tree is re-parsed as an org.json JSONObject to read those fields. The method
 * never returns null; an unreadable input or map leaves the route at its defaults.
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

class StravaRouteDeserializer : JsonDeserializer<StravaRoute?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): StravaRoute? {
        // A null json becomes the text "null", which JSONObject rejects, so it is handled like a
        // non-object.
        val jsonObject = try {
            JSONObject(json?.asJsonObject.toString())
        } catch (ex: Exception) {
            null
        }
        val route = StravaRoute()
        if (jsonObject != null) {
            // The "map" key must hold an object; getJSONObject throws otherwise.
            var mapRouteStr = jsonObject.getJSONObject("map").toString()

            // The quoted check does not match "summary_polyline", so a map holding only
            // {"summary_polyline":"abc"} becomes {"polyline":"abc"}, letting Route read it as
            // polyline.
            if (!mapRouteStr.contains("\"polyline\"")) {
                mapRouteStr = mapRouteStr.replace("summary_polyline", "polyline")
            }

            val gson = GsonHelper.buildDeserializerGson()

            val stravaRoute = try {
                gson.fromJson(mapRouteStr, Route::class.java)
            } catch (ex: Exception) {
                null
            }

            if (stravaRoute != null) {
                // An empty point list is stored as null.
                route.points = stravaRoute.points?.takeIf { it.isNotEmpty() }
                route.sourceType = RouteSourceType.STRAVA
                route.sourceId = try {
                    jsonObject.getLong("id").toString()
                } catch (ex: Exception) {
                    null
                }

                route.elevation = try {
                    jsonObject.getDouble("elevation_gain")
                } catch (ex: Exception) {
                    null
                }

                route.distance = try {
                    // In metres, as routes keep it.
                    jsonObject.getDouble("distance")
                } catch (ex: Exception) {
                    null
                }
            }
        }

        return route
    }
}

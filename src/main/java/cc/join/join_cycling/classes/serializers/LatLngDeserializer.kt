/*
 * Builds a Google Maps LatLng from a JSON object with lat and lon members, the same shape that
 * LatLngSerializer writes.
 */
package cc.join.join_cycling.classes.serializers

import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class LatLngDeserializer : JsonDeserializer<LatLng> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): LatLng {
        val jsonObject = try {
            json?.asJsonObject
        } catch (e: Exception) {
            null
        }

        // Both keys must be present; a missing key or a non-object element gives LatLng(0.0, 0.0),
        // so an object with only lat reads as 0.0, 0.0.
        if (jsonObject != null && jsonObject.has("lat") && jsonObject.has("lon")) {
            return LatLng(jsonObject["lat"]!!.asDouble, jsonObject["lon"]!!.asDouble)
        }

        return LatLng(0.0, 0.0)
    }
}

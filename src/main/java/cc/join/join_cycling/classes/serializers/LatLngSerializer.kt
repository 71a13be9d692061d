/*
 * Writes a LatLng as a JSON object with numeric lat and lon members, the shape LatLngDeserializer
 * reads back.
 */
package cc.join.join_cycling.classes.serializers

import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class LatLngSerializer : JsonSerializer<LatLng> {

    override fun serialize(
        src: LatLng?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        if (src != null) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("lat", src.latitude)
            jsonObject.addProperty("lon", src.longitude)
            return jsonObject
        }

        // A null LatLng becomes an empty object, which LatLngDeserializer then reads as 0.0, 0.0.
        return JsonObject()
    }
}

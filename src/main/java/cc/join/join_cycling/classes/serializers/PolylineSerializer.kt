/*
 * Encodes a LatLng array into the polyline string format that PolylineDeserializer reads. A null
 * array is written as an empty string primitive instead of JSON null.
 */
package cc.join.join_cycling.classes.serializers

import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.maps.android.PolyUtil
import java.lang.reflect.Type

class PolylineSerializer : JsonSerializer<Array<LatLng>> {
    override fun serialize(
        latLngs: Array<LatLng>?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement? {
        if (latLngs != null) {
            // PolyUtil.encode takes a List, so the array is copied into one first.
            val encoded = PolyUtil.encode(latLngs.toList())
            return JsonPrimitive(encoded)
        } else {
            return JsonPrimitive("")
        }
    }
}

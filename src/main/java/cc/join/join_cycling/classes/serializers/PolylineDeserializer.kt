/*
 * Decodes a polyline string, in the encoded polyline format that PolyUtil from the Maps Android
 * utility library handles, into an array of LatLng points. It never returns null: input that is
 * absent, not a string or cannot be decoded yields an empty array.
 */
package cc.join.join_cycling.classes.serializers

import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.maps.android.PolyUtil
import java.lang.reflect.Type

class PolylineDeserializer : JsonDeserializer<Array<LatLng>> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): Array<LatLng>? {
        // An element that cannot be read as a string becomes null here and leads to the empty
        // array at the end.
        val value: String? = try {
            json?.asString
        } catch (e: Exception) {
            null
        }

        if (value != null) {
            // A decode error is caught so that one bad polyline gives an empty route instead of
            // failing the whole Gson parse.
            try {
                return PolyUtil.decode(value).toTypedArray()
            } catch (e: Exception) {
                return arrayOf()
            }
        }

        return arrayOf()
    }
}

/*
 * Maps a JSON string onto the OrganizedRideType entry whose label equals it, so Gson can read this
 * enum from its label text instead of its constant name.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.OrganizedRideType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class OrganizedRideTypeDeserializer : JsonDeserializer<OrganizedRideType> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): OrganizedRideType? {
        // An element that asString cannot read, such as an object, array or JSON null, throws here
        // and is turned into null, which leads to a null result.
        val value = try {
            json?.asString
        } catch (e: Exception) {
            null
        }

        if (value != null) {
            // The first entry with an equal label is returned; a label that no entry has falls
            // through to null, with no default entry.
            for (entry in OrganizedRideType.entries) {
                if (entry.label == value) {
                    return entry
                }
            }
        }

        return null
    }
}

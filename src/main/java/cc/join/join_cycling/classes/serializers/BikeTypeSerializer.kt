/*
 * Writes a BikeType to JSON as its numeric code, the form BikeTypeDeserializer looks up.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.BikeType
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class BikeTypeSerializer : JsonSerializer<BikeType> {
    override fun serialize(
        type: BikeType?, typeOfSrc: Type, context: JsonSerializationContext
    ): JsonElement? {
        // A null bike type yields a null element rather than a default code.
        return if (type != null) {
            JsonPrimitive(type.code)
        } else null
    }

}

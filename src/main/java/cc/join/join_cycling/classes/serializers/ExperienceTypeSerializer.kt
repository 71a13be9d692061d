/*
 * Writes an ExperienceType as its numeric code, which ExperienceTypeDeserializer reads back by
 * matching code.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.ExperienceType
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ExperienceTypeSerializer : JsonSerializer<ExperienceType> {
    override fun serialize(
        type: ExperienceType?, typeOfSrc: Type, context: JsonSerializationContext
    ): JsonElement? {
        // Null passes through as a null element with no default substituted.
        return if (type != null) {
            JsonPrimitive(type.code)
        } else null
    }

}

/*
 * Writes a Gender as its integer code, which GenderDeserializer matches back against every entry.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.Gender
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class GenderSerializer : JsonSerializer<Gender> {
    override fun serialize(
        gender: Gender?, typeOfSrc: Type, context: JsonSerializationContext
    ): JsonElement? {
        // Null stays null rather than becoming a default code.
        return if (gender != null) {
            JsonPrimitive(gender.code)
        } else null
    }

}

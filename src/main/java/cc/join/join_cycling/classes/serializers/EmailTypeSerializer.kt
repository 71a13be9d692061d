/*
 * Writes an EmailType as its type string, the text EmailTypeDeserializer compares against.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.EmailType
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class EmailTypeSerializer : JsonSerializer<EmailType> {
    override fun serialize(
        type: EmailType?, typeOfSrc: Type, context: JsonSerializationContext
    ): JsonElement {
        // Null is written as EMAIL's string instead of a JSON null, the same default the
        // deserializer picks for unknown input.
        return if (type != null) {
            JsonPrimitive(type.type)
        } else JsonPrimitive(EmailType.EMAIL.type)
    }

}

/*
 * Writes a ChatType to JSON as a primitive holding its chatKey, the same key ChatTypeDeserializer
 * matches when reading; a null ChatType produces a null element rather than a value.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.ChatType
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ChatTypeSerializer : JsonSerializer<ChatType> {

    override fun serialize(
        type: ChatType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {

        type?.apply {
            return JsonPrimitive(chatKey)
        }

        return null
    }
}

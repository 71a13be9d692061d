/*
 * Writes a MessageChatType to JSON as its integer code, which MessageChatTypeDeserializer passes
 * back to fromCode.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.MessageChatType
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class MessageChatTypeSerializer : JsonSerializer<MessageChatType> {

    override fun serialize(
        type: MessageChatType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        type?.let {
            return JsonPrimitive(it.code)
        }

        // Unlike the ChatType serializer, this one never yields null: a missing type is written as
        // STANDARD's code.
        return JsonPrimitive(MessageChatType.STANDARD.code)
    }
}

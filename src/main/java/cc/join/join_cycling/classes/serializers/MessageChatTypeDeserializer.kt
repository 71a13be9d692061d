package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.MessageChatType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class MessageChatTypeDeserializer : JsonDeserializer<MessageChatType> {

    /**
     * Reads the code as an int. Missing values, and values that make asInt throw (for example
     * non-numeric text), become null. Looking up the code is left entirely to fromCode.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): MessageChatType? {

        // Get "messageChatType" JsonElement value, if not found or error return null
        val value = json?.let {
            try {
                it.asInt
            } catch (e: Exception) {
                null
            }
        }

        // If we found a valid value, fetch matching message chat type
        return value?.let { MessageChatType.fromCode(it) }
    }
}

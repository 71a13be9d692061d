package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.ChatType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Maps a chat key string back to its ChatType. A missing value, one that asString cannot read, or
 * an unknown key all give null instead of an exception.
 */
class ChatTypeDeserializer : JsonDeserializer<ChatType> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ChatType? {

        // Get "chatType" JsonElement value, if not found or error return null
        val value = json?.let {
            try {
                it.asString
            } catch (e: Exception) {
                null
            }
        }

        // If we found a valid value, parse it and fetch matching chat type or return null
        return when (value) {
            // Keys are matched as exact strings, so any difference in case or spacing falls
            // through to null.
            ChatType.INDIVIDUAL.chatKey -> ChatType.INDIVIDUAL
            ChatType.RIDES.chatKey -> ChatType.RIDES
            ChatType.MULTIPERSON.chatKey -> ChatType.MULTIPERSON
            ChatType.GROUP.chatKey -> ChatType.GROUP
            else -> null
        }
    }
}

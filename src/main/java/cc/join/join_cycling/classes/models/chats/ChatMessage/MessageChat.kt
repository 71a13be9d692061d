/*
 * Models a chat message by id, type and date, built either from JSON or from a Firebase Realtime
 * Database snapshot. fromJson reads the "type" field, then lets Gson decode the whole object as
 * the subclass that type maps to, returning null on any failure. The snapshot constructor fills
 * the base fields, and each subclass's snapshot constructor reuses it. Equality and hashing use
 * only the runtime class and the date.
 */
package cc.join.join_cycling.classes.models.chats.ChatMessage

import cc.join.join_cycling.classes.enums.MessageChatType
import com.google.firebase.database.DataSnapshot
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONObject
import java.util.Date

open class MessageChat(
        @SerializedName("id") var id: String? = null,
        @SerializedName("type") var type: MessageChatType? = null,
        @SerializedName("date") var date: Date? = null) {

    companion object {

        /**
         * [deserializer] needs to cover all the chat types allowed
         */
        fun fromJson(jsonObject: JSONObject, deserializer: Gson): MessageChat? {
            // Stays null if Gson cannot read the type, so the when below falls to else and returns
            // null.
            var messageType: MessageChatType? = null
            try {
                messageType = deserializer.fromJson(jsonObject.optString("type"), MessageChatType::class.java)
            } catch (e: Exception) {
                /* noop*/
            }

            try {
                // STANDARD decodes as StandardMessageChat. Liked, joined, left, owner, name or
                // photo update and created decode as UserActionStatusMessageChat. Edited, both
                // reminders and meeting point decode as StatusMessageChat. Any other type gives
                // null.
                return when (messageType) {
                    MessageChatType.STANDARD -> {
                        deserializer.fromJson(jsonObject.toString(), StandardMessageChat::class.java)
                    }
                    MessageChatType.USER_LIKED -> {
                        deserializer.fromJson(jsonObject.toString(), UserActionStatusMessageChat::class.java)
                    }
                    MessageChatType.USER_JOINED -> {
                        deserializer.fromJson(jsonObject.toString(), UserActionStatusMessageChat::class.java)
                    }
                    MessageChatType.USER_LEFT -> {
                        deserializer.fromJson(jsonObject.toString(), UserActionStatusMessageChat::class.java)
                    }
                    MessageChatType.OWNER -> {
                        deserializer.fromJson(jsonObject.toString(), UserActionStatusMessageChat::class.java)
                    }
                    MessageChatType.CHAT_NAME_UPDATED -> {
                        deserializer.fromJson(jsonObject.toString(), UserActionStatusMessageChat::class.java)
                    }
                    MessageChatType.CHAT_PHOTO_UPDATED -> {
                        deserializer.fromJson(jsonObject.toString(), UserActionStatusMessageChat::class.java)
                    }
                    MessageChatType.EDITED -> {
                        deserializer.fromJson(jsonObject.toString(), StatusMessageChat::class.java)
                    }
                    MessageChatType.REMINDER_ONE_DAY -> {
                        deserializer.fromJson(jsonObject.toString(), StatusMessageChat::class.java)
                    }
                    MessageChatType.REMINDER_ONE_HOUR -> {
                        deserializer.fromJson(jsonObject.toString(), StatusMessageChat::class.java)
                    }
                    MessageChatType.MEETING_POINT -> {
                        deserializer.fromJson(jsonObject.toString(), StatusMessageChat::class.java)
                    }
                    MessageChatType.CREATED -> {
                        deserializer.fromJson(jsonObject.toString(), UserActionStatusMessageChat::class.java)
                    }
                    else -> /* noop */null
                }
            } catch (e: Exception) {
                /* noop*/
            }
            // Reached when Gson throws on the body, so bad input yields null.
            return null
        }
    }


    constructor(snapshot: DataSnapshot) : this() {
        this.id = snapshot.key
        // The cast throws unless the snapshot value is a map.
        val data = snapshot.getValue() as HashMap<String, Any?>

        var type = 0
        // A missing or non-numeric "type" makes toInt throw; that is swallowed and code 0 goes to
        // fromCode.
        try {
            type = data["type"].toString().toInt()
        } catch (e: NumberFormatException) {
            /* noop */
        }
        this.type = MessageChatType.fromCode(type)

        // Converts seconds to milliseconds, so 1600000000 becomes 1600000000000. The cast throws
        // if the field is absent or not a Long.
        val timestamp = data["timestamp"] as Long * 1000
        this.date = Date(timestamp)
    }


    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as MessageChat

        // Only the date is compared, so same-class messages with different ids but equal dates are
        // equal; hashCode matches this.
        if (date != other.date) return false

        return true
    }

    override fun hashCode(): Int {
        return date?.hashCode() ?: 0
    }

}

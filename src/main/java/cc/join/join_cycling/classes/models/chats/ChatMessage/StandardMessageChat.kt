/*
 * Chat message that carries text and a sender. Gson decodes it from "message" or "body" and from
 * "user", while a snapshot supplies them through its nested "data" map as "text" and "userId".
 */
package cc.join.join_cycling.classes.models.chats.ChatMessage

import cc.join.join_cycling.classes.enums.MessageChatType
import cc.join.join_cycling.classes.models.user.User
import com.google.firebase.database.DataSnapshot
import com.google.gson.annotations.SerializedName
import java.util.Date

class StandardMessageChat(id: String? = null, type: MessageChatType?,
                          date: Date?,
                          @SerializedName(value = "message", alternate = ["body"]) var message: String? = null,
                          @SerializedName("user") var user: User? = null) : MessageChat(id, type, date) {

    constructor(snapshot: DataSnapshot) : this(null, null, null) {

        // Reuses the base snapshot parsing for id, type and date, then copies those fields across.
        val messageChat = MessageChat(snapshot)

        this.id = messageChat.id
        this.type = messageChat.type
        this.date = messageChat.date

        val standardMessage = snapshot.getValue() as? HashMap<String, Any?>
        val standardMessageData = standardMessage?.get("data") as? HashMap<String, Any?>
        this.message = standardMessageData?.get("text") as? String

        this.user = User().apply {
            // Needs data.userId to be numeric text; otherwise toInt throws NumberFormatException,
            // which is not caught here.
            this.id = standardMessageData?.get("userId").toString().toInt()
        }
    }

}

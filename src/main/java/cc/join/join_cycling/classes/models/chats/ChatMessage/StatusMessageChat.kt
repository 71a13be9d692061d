/*
 * Status message with only the base fields; its snapshot constructor hands parsing to MessageChat
 * and copies id, type and date.
 */
package cc.join.join_cycling.classes.models.chats.ChatMessage

import cc.join.join_cycling.classes.enums.MessageChatType
import com.google.firebase.database.DataSnapshot
import java.util.Date

open class StatusMessageChat(id: String? = null, type: MessageChatType?,
                             date: Date?) : MessageChat(id, type, date) {

    constructor(snapshot: DataSnapshot) : this(null, null, null) {

        val messageChat = MessageChat(snapshot)

        this.id = messageChat.id
        this.type = messageChat.type
        this.date = messageChat.date
    }

}

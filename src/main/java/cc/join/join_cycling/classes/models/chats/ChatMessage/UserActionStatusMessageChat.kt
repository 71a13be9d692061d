/*
 * Status message that also names the user behind the action. From a snapshot, it takes the base
 * fields through StatusMessageChat and the user id from the nested "data" map.
 */
package cc.join.join_cycling.classes.models.chats.ChatMessage

import cc.join.join_cycling.classes.enums.MessageChatType
import cc.join.join_cycling.classes.models.user.User
import com.google.firebase.database.DataSnapshot
import com.google.gson.annotations.SerializedName
import java.util.Date

class UserActionStatusMessageChat(id: String? = null, type: MessageChatType?,
                                  date: Date?,
                                  @SerializedName("user") var user: User? = null) : StatusMessageChat(id, type, date) {

    constructor(snapshot: DataSnapshot) : this(null, null, null) {

        val statusMessage = StatusMessageChat(snapshot)

        this.id = statusMessage.id
        this.type = statusMessage.type
        this.date = statusMessage.date

        val statusMessageDataDict = snapshot.getValue() as? HashMap<String, Any?>
        // When "data" or "userId" is missing, the id below reads as the text "null", so toInt
        // throws NumberFormatException.
        val statusMessageData = statusMessageDataDict?.get("data") as? HashMap<String, Any?>

        this.user = User().apply {
            this.id = statusMessageData?.get("userId").toString().toInt()
        }
    }

}

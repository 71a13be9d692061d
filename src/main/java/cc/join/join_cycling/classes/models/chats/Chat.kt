package cc.join.join_cycling.classes.models.chats

import cc.join.join_cycling.classes.enums.ChatType
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.models.chats.ChatMessage.MessageChat
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * Models a chat
 */
open class Chat constructor(

        /**
         * Chat's id
         */
        @SerializedName("chatId")
        val id: Int = 0,
        /**
         * Number of messages
         */
        @SerializedName("numMessages")
        private val messagesCount: Int = 0,
        /**
         * Number of unread messages
         */
        @SerializedName("numUnreadMessages")
        var unreadMessagesCount: Int = 0,
        /**
         * Chat's type
         */
        @SerializedName("type")
        val type: ChatType? = null,
        /**
         * If chat is subscribed
         */
        @SerializedName("isSubscribed")
        var isSubscribed: Boolean? = null,
        /**
         * Last message on chat
         */
        @SerializedName("lastMessage")
        var lastMessage: MessageChat? = null

) {
  /**
   * Companion object
   */
  companion object {
    /**
     * Deserializes a [JSONObject] as a [Chat]
     * @param json [JSONObject]: Chat as a [JSONObject]
     * @param deserializer [Gson]: Deserializer
     * @return [Chat]
     */
    fun deserialize(json: JSONObject?, deserializer: Gson = GsonHelper.buildDeserializerGson()): Chat? {
      var model: Chat? = null
      var modelType: ChatType? = null
      try {
        // An unreadable or unrecognised "type" is swallowed and leaves modelType null, so the
        // method returns null instead of throwing.
        modelType = deserializer.fromJson(json?.optString("type"), ChatType::class.java)
      } catch (error: Exception) {
        // Do nothing
      }

      try {
        // The type picks the subclass so Gson also fills its own fields (user, ride, name, group).
        // "$json" turns the object back into text for Gson. A null or unlisted type keeps model
        // null.
        model = when (modelType) {
          ChatType.INDIVIDUAL -> deserializer.fromJson("$json", IndividualChat::class.java)
          ChatType.RIDES -> deserializer.fromJson("$json", RideChat::class.java)
          ChatType.MULTIPERSON -> deserializer.fromJson("$json", MultipersonChat::class.java)
          ChatType.GROUP -> deserializer.fromJson("$json", GroupChat::class.java)
          else -> model
        }
      } catch (error: Exception) {
        // Do nothing
      }
      // Null when the type or body fails to parse. A non-null result is not checked here, so
      // callers still need isValid().
      return model
    }
  }

  /**
   * Returns if chat has unread messages
   * @return [Boolean]
   */
  fun hasUnreadMessages(): Boolean = unreadMessagesCount > 0
  /**
   * Returns chat's validity
   * @return [Boolean]
   */
  open fun isValid(): Boolean = id != 0 && type != null && isSubscribed != null
}

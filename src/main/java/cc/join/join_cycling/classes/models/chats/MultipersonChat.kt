package cc.join.join_cycling.classes.models.chats

import cc.join.join_cycling.classes.enums.ChatType
import cc.join.join_cycling.classes.models.chats.ChatMessage.StandardMessageChat
import cc.join.join_cycling.classes.utils.FormatUtils
import com.google.gson.annotations.SerializedName

/**
 * Models a multiperson chat
 */
class MultipersonChat constructor(

        /**
         * Chat's id
         */
        id: Int = 0,
        /**
         * Number of messages
         */
        messagesCount: Int = 0,
        /**
         * Number of unread messages
         */
        unreadMessagesCount: Int = 0,
        /**
         * Chat's type
         */
        type: ChatType? = null,
        /**
         * If chat is subscribed
         */
        isSubscribed: Boolean? = null,
        /**
         * Last message on chat
         */
        lastMessage: StandardMessageChat? = null,

        /**
         * Name
         */
        @SerializedName("name")
        var name: String = "",

        /**
         * Photo url
         */
        @SerializedName("photo")
        private val photoURL: String? = null
) : Chat(id, messagesCount, unreadMessagesCount, type, isSubscribed, lastMessage) {
  /**
   * Returns thumbnail url
   * @return [String?]
   */
  val thumbnailUrl: String?
    get() = if (photoURL.isNullOrEmpty() || id == -1) { null } else {
      "https://media.example/app" +
          "/group_chat_photos/${id}/thumb/${photoURL}"
    }

  /**
   * Returns big photo url
   * @return [String?]
   */
  val bigPhotoUrl: String?
    get() = if (photoURL.isNullOrEmpty() || id == -1) { null } else {
      "https://media.example/app" +
          "/group_chat_photos/${id}/big/${photoURL}"
    }

  /**
   * Returns formatted name
   * @return [String]
   */
  val formattedName: String
    get() = FormatUtils.formatName(name)

  /**
   * Returns chat's validity
   * @return [Boolean]
   */
  override fun isValid(): Boolean = super.isValid()
      && type == ChatType.MULTIPERSON
}

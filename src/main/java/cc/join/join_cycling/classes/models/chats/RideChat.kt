package cc.join.join_cycling.classes.models.chats

import cc.join.join_cycling.classes.enums.ChatType
import cc.join.join_cycling.classes.models.chats.ChatMessage.StandardMessageChat
import cc.join.join_cycling.classes.models.rides.Ride
import com.google.gson.annotations.SerializedName

/**
 * Models a ride chat
 */
class RideChat constructor(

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
         * Ride
         */
        @SerializedName("ride")
        val ride: Ride? = null
) : Chat(id, messagesCount, unreadMessagesCount, type, isSubscribed, lastMessage) {
  /**
   * Returns chat's validity
   * @return [Boolean]
   */
  override fun isValid(): Boolean = super.isValid()
      && ride?.isComplete() == true
}

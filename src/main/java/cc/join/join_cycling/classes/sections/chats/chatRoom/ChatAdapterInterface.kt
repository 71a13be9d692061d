/*
 * Supplies a ChatAdapter with messages, per-position layout decisions, user lookups and click
 * handling, so the adapter holds no data of its own.
 */
package cc.join.join_cycling.classes.sections.chats.chatRoom

import android.text.Spannable
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.classes.models.chats.ChatMessage.MessageChat
import cc.join.join_cycling.classes.models.chats.ChatMessage.StatusMessageChat
import cc.join.join_cycling.classes.models.user.User

/**
 * Interface to bind data to a [ChatAdapter]
 **/
interface ChatAdapterInterface {
    fun buildMessageText(message: MessageChat): Spannable?
    fun getUserRole(userId: Int?): String?
    fun shouldShowTimestamp(position: Int): Boolean
    /**
     * The adapter shows a null count as an empty list.
     */
    fun getMessageCount(): Int?
    fun isOwnMessage(userId: Int?): Boolean
    /**
     * The adapter binds the returned user at once and binds again when the listener delivers a
     * User; any other response gets a placeholder.
     */
    fun loadUser(userId: Int, onResponseReceivedListener: OnResponseReceivedListener): User?
    fun isLastInGroup(position: Int): Boolean
    fun onUserClicked(userId: Int)
    /**
     * Only used for plain status rows, not for user action status rows.
     */
    fun getStatusText(message: MessageChat): String?
    fun getMessage(position: Int): MessageChat?
    fun onStatusMessageClicked(message: StatusMessageChat)
}

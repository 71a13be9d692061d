/*
 * Specializes ChatPresenter for a group chat: the chat is read as a MultipersonChat for its title
 * and detail screen, read and new-message events go out as local broadcasts keyed by "chatid", and
 * system rows get the affected user's display name.
 */
package cc.join.join_cycling.classes.sections.chats.chatRoom.multipersonChat

import android.content.Intent
import android.text.Spannable

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.extensions.buildSystemMessage
import cc.join.join_cycling.classes.models.chats.ChatMessage.MessageChat
import cc.join.join_cycling.classes.models.chats.ChatMessage.UserActionStatusMessageChat
import cc.join.join_cycling.classes.models.chats.MultipersonChat
import cc.join.join_cycling.classes.sections.chats.chatDetail.MultipersonChatDetailFragment
import cc.join.join_cycling.classes.sections.chats.chatRoom.ChatInterface
import cc.join.join_cycling.classes.sections.chats.chatRoom.ChatPresenter

/**
 * Presenter of a chat among several users. The title is the chat's name, and the header opens the
 * chat's detail (participants, name, photo).
 */
class MultipersonChatPresenter(
    chatInterface: ChatInterface?,
    chat: MultipersonChat? = null
) : ChatPresenter(chatInterface, chat) {

    /**
     * Null when the chat is missing or of another type; the title and header click then give null
     * or nothing.
     */
    private val multipersonChat: MultipersonChat?
        get() = chat as? MultipersonChat

    override val title: String?
        get() = multipersonChat?.formattedName

    /**
     * Nothing is sent while chat is null, so listeners always get a real id.
     */
    override fun onChatRead() {
        chat?.let {
            val intent = Intent("multipersonChatReadLB")
            intent.putExtra("chatid", it.id)
            LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).sendBroadcast(intent)
        }
    }

    override fun broadcastNewMessage() {
        chat?.let {
            val intent = Intent("newMultipersonChatMessageLB")
            intent.putExtra("chatid", it.id)
            LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).sendBroadcast(intent)
        }
    }

    /**
     * Status rows (a user added, removed or leaving) name the user they are about.
     */
    override fun buildMessageText(messageChat: MessageChat): Spannable {
        // Only user status messages carry a user; for other messages the lookup runs with id 0.
        val userStatusMessage = messageChat as? UserActionStatusMessageChat
        val user = findUser(userStatusMessage?.user?.id ?: 0)
        // The display name passed on is null whenever findUser finds no user, and
        // buildSystemMessage builds the row from it.
        return messageChat.buildSystemMessage(user?.getDisplayName())
    }

    override fun onHeaderClicked() {
        multipersonChat?.let {
            // The chat object itself is handed to the detail screen, which starts from it before
            // loading its own copy.
            chatInterface?.pushFragment(MultipersonChatDetailFragment.newInstance(it))
        }
    }
}

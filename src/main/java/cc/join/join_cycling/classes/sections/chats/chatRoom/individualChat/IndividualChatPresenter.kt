/*
 * Specializes ChatPresenter for a one-to-one chat: the other user comes from the chat when it is
 * an IndividualChat, and read and new-message events go out as local broadcasts with the chat id
 * under "chatid".
 */
package cc.join.join_cycling.classes.sections.chats.chatRoom.individualChat

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.models.chats.IndividualChat
import cc.join.join_cycling.classes.sections.chats.chatRoom.ChatInterface
import cc.join.join_cycling.classes.sections.chats.chatRoom.ChatPresenter
import cc.join.join_cycling.classes.sections.profileUser.ProfileFragment

/**
 * Presenter of a one-to-one chat. The title is the other user's name, and the header opens their
 * profile.
 */
class IndividualChatPresenter(
    chatInterface: ChatInterface?,
    chat: IndividualChat? = null
) : ChatPresenter(chatInterface, chat) {

    /**
     * Null when the chat is missing or not an IndividualChat; the title is then null and a header
     * click does nothing.
     */
    private val chatUser
        get() = (chat as? IndividualChat)?.user

    override val title: String?
        get() = chatUser?.getDisplayName()

    /**
     * With a null chat nothing is sent, so every broadcast carries a real id.
     */
    override fun onChatRead() {
        chat?.let {
            val intent = Intent("individualChatReadLB")
            intent.putExtra("chatid", it.id)
            LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).sendBroadcast(intent)
        }
    }

    override fun broadcastNewMessage() {
        chat?.let {
            val intent = Intent("newIndividualChatMessageLB")
            intent.putExtra("chatid", it.id)
            LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).sendBroadcast(intent)
        }
    }

    /**
     * Opens the other user's profile by id on the shared navigation stack.
     */
    override fun onHeaderClicked() {
        chatUser?.let {
            chatInterface?.pushFragment(ProfileFragment.newInstance(it.id))
        }
    }
}

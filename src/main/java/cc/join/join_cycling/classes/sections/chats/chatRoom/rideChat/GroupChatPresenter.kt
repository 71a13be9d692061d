/*
 * Presents a group chat room on top of the shared chat presenter, taking its title, member roles
 * and header navigation from the chat's Group. On construction it registers a local-broadcast
 * receiver for group deletion, which closes the screen when the deleted group is this one.
 * unregisterKeyboardReceiver removes that receiver, so that call is needed to release it. Read and
 * new-message events go out as local broadcasts keyed by chat id. Members missing from the users
 * list are fetched once per id, and every caller waiting on that id is notified when the fetch
 * answers.
 */
package cc.join.join_cycling.classes.sections.chats.chatRoom.rideChat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.Spannable

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.extensions.buildSystemMessage
import cc.join.join_cycling.classes.managers.AnalyticsManager
import cc.join.join_cycling.classes.managers.dataProviders.GroupsDataProvider
import cc.join.join_cycling.classes.models.chats.ChatMessage.MessageChat
import cc.join.join_cycling.classes.models.chats.ChatMessage.UserActionStatusMessageChat
import cc.join.join_cycling.classes.models.chats.GroupChat
import cc.join.join_cycling.classes.models.groups.Group
import cc.join.join_cycling.classes.models.user.GroupUser
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.chats.chatRoom.ChatInterface
import cc.join.join_cycling.classes.sections.chats.chatRoom.ChatPresenter
import cc.join.join_cycling.classes.sections.groups.detail.GroupDetailFragment

class GroupChatPresenter(
    chatInterface: ChatInterface?,
    chat: GroupChat? = null
) : ChatPresenter(chatInterface, chat) {

    /**
     * Null when the chat is absent or is not a GroupChat; every group-dependent action below then
     * does nothing.
     */
    private val group: Group?
        get() = (chat as? GroupChat)?.group

    override val title: String?
        get() = group?.name

    // Closes the chat when its group has been deleted
    private val groupDeletedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing "groupId" extra yields the -1 default, which the next check ignores.
            val groupId = intent?.extras?.getInt("groupId", -1)
            if (groupId != -1) {
                if (groupId == this@GroupChatPresenter.group?.id)
                    chatInterface?.popBackStack()
            }
        }
    }

    init {
        LocalBroadcastManager.getInstance(JOINApplication.getAppContext())
            .registerReceiver(groupDeletedReceiver, IntentFilter("groupDeletedLB"))
    }

    override fun onChatRead() {
        this.chat?.let {
            // Listeners on "groupChatReadLB" get the chat id under "chatid"; nothing is sent when
            // chat is null.
            val intent = Intent("groupChatReadLB")
            intent.putExtra("chatid", it.id)
            LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).sendBroadcast(intent)
        }
    }

    override fun broadcastNewMessage() {
        chat?.let {
            // Uses the same "chatid" extra as the read broadcast but a separate action, so
            // receivers can tell a new message from a read.
            val intent = Intent("newGroupChatMessageLB")
            intent.putExtra("chatid", it.id)
            LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).sendBroadcast(intent)
        }
    }

    override fun unregisterKeyboardReceiver() {
        // Removes the deletion receiver registered in init before delegating to the base
        // implementation.
        LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).unregisterReceiver(groupDeletedReceiver)
        super.unregisterKeyboardReceiver()
    }

    override fun buildMessageText(messageChat: MessageChat): Spannable {
        val userStatusMessage = messageChat as? UserActionStatusMessageChat
        // Only user-action status messages carry a user, so every other message looks up id 0;
        // buildSystemMessage receives a null name whenever no user is found.
        val user = findUser(userStatusMessage?.user?.id ?: 0)

        return messageChat.buildSystemMessage(user?.name)
    }

    override fun getUserRole(userId: Int?): String? {
        if (userId == null) return null

        // The inner return exits getUserRole, so the result is the member's group role label. It
        // is null when the user is unknown or not a GroupUser.
        return users.firstOrNull { it.id == userId }.let { user ->
            return (user as? GroupUser)?.groupRole?.label
        }
    }

    override fun loadUser(
        userId: Int,
        onResponseReceivedListener: OnResponseReceivedListener
    ): User? {
        // Returns the cached user at once; when it is absent the result is null, and the caller
        // learns of the user only through its listener.
        var user = findUser(userId)
        // Without a group there is nothing to fetch from, so the listener is never called.
        if (user == null && group != null) {
            // A fetch for this id is already in flight, so the listener joins its queue instead of
            // starting another. For example, two calls for user 7 before the reply cause one
            // fetchGroupUser, and both listeners receive the same GroupUser.
            if (pendingUserCallbacks.containsKey(userId)) {
                pendingUserCallbacks[userId]?.add(onResponseReceivedListener)
            } else {
                pendingUserCallbacks[userId] = mutableListOf(onResponseReceivedListener)
                GroupsDataProvider().fetchGroupUser(userId, group!!.id, object: OnResponseReceivedListener {
                    override fun onResponseReceived(data: Any?, error: RestError?) {
                        var result = data as? GroupUser
                        when {
                            result != null -> {
                                // Checked again because the user may have been added while the
                                // request was pending, which would otherwise leave a duplicate in
                                // users.
                                if (users.firstOrNull { it.id == result.id } == null) users.add(result)
                                pendingUserCallbacks[userId]?.let {
                                    for (listener in it) {
                                        listener.onResponseReceived(result, null)
                                    }
                                }
                                // Clearing the queue after notifying lets a later loadUser for
                                // this id start a fresh fetch.
                                pendingUserCallbacks.remove(userId)
                                // Runs only on success, after the list has gained the user and
                                // every waiting listener has run.
                                chatInterface?.scrollToBottom(false)
                            }
                            else -> {
                                pendingUserCallbacks[userId]?.let {
                                    for (listener in it) {
                                        listener.onResponseReceived(null, error)
                                    }
                                }
                                // On failure the user is not cached, so the next loadUser for this
                                // id fetches again.
                                pendingUserCallbacks.remove(userId)
                            }
                        }
                    }
                })
            }
        }
        return user
    }

    override fun onHeaderClicked() {
        group?.let {
            // The analytics event is recorded before the group's detail screen is pushed; neither
            // happens without a group.
            AnalyticsManager.trackEvent("JOIN_GROUPS_PAGELOAD", mapOf("from" to "Chat", "groupId" to it.id.toString()))
            chatInterface?.pushFragment(GroupDetailFragment.newInstance(it.id))
        }
    }
}

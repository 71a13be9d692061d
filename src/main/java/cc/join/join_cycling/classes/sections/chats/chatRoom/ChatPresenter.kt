/*
 * Drives a chat room screen by keeping an ordered message list that ChatAdapter reads through the
 * ChatAdapterInterface callbacks, and by pushing every change to the adapter as a precise insert,
 * remove or change notification. Older messages arrive page by page through loadOlderMessages, and
 * the first page that lands also starts observing new messages and typing users, which then append
 * to the same list. Sent messages are shown at once and rolled back if the request fails. User
 * profiles are cached in users, and concurrent requests for one id are merged. The messages, chat
 * and user cache can be saved to and restored from a Bundle as JSON.
 */
package cc.join.join_cycling.classes.sections.chats.chatRoom

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Vibrator
import android.text.Spannable
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.MessageChatType
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.DefaultBadgeStatusManager
import cc.join.join_cycling.classes.managers.dataProviders.DefaultChatsDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.DefaultUserDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.chats.Chat
import cc.join.join_cycling.classes.models.chats.ChatMessage.MessageChat
import cc.join.join_cycling.classes.models.chats.ChatMessage.StandardMessageChat
import cc.join.join_cycling.classes.models.chats.ChatMessage.StatusMessageChat
import cc.join.join_cycling.classes.models.chats.ChatMessage.UserTypingMessageChat
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.profileUser.ProfileFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

/**
 * Base presenter for a chat room. It owns the message list behind ChatAdapter, a cache of loaded
 * users and the chat's subscription state. Subclasses supply the title and the new-message,
 * chat-read and header hooks.
 */
abstract class ChatPresenter(protected val chatInterface: ChatInterface?, protected var chat: Chat?) : RestorableInterface,
    ChatAdapterInterface {

    private val adapter: ChatAdapter = ChatAdapter(this)
    /**
     * Holds the chat in oldest-to-newest order. Index 0 can be a null placeholder while an older
     * page loads, and the end can hold one UserTypingMessageChat row.
     */
    private var messages: MutableList<MessageChat?> = ArrayList()
    private val chatsDataProvider = DefaultChatsDataProvider()
    /**
     * Profile cache that loadUser fills and restoreState replaces; adapter callbacks look users up
     * here by id.
     */
    protected var users: MutableList<User> = ArrayList()
    /**
     * Maps a user id to the listeners waiting on a profile request that is still in flight. An
     * entry exists only while the request runs, which is how loadUser sends one request per id.
     */
    protected var pendingUserCallbacks: MutableMap<Int, MutableList<OnResponseReceivedListener>> = mutableMapOf()
    /**
     * Stops loadOlderMessages from starting a second page request while one is still in flight.
     */
    private var isLoadingOlder = false
    /**
     * Becomes true once a page shorter than 20 arrives, so no further older pages are requested.
     */
    private var isAllLoaded = false
    /**
     * Set when the observer delivers a new message, so that broadcastPendingNewMessage knows to call
     * broadcastNewMessage.
     */
    private var hasPendingNewMessage = false

    /**
     * Registered in init and removed only by unregisterKeyboardReceiver; it asks the view to
     * restore its scroll position whenever the keyboard-open local broadcast fires.
     */
    private val keyboardReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            chatInterface?.restoreScrollPosition()
        }
    }

    /**
     * Parses the "chat" extra of a push broadcast. If it names the open chat, the local unread
     * count goes up by one; if parsing fails, the deserialized chat is passed a null object.
     */
    private val pushReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val jsonResponse = try {
                JSONObject(intent.extras?.getString("chat", "") ?: "")
            } catch (ex: Exception) {
                null
            }
            val newChat = Chat.deserialize(jsonResponse)
            if (newChat?.id == chat?.id) {
                chat?.apply { unreadMessagesCount = unreadMessagesCount + 1 }
            }
        }
    }

    init {
        LocalBroadcastManager.getInstance(JOINApplication.instance).registerReceiver(keyboardReceiver, IntentFilter("keyboardOpenLB"))
    }

    private fun checkNewMessage() {
        // markMessagesRead runs before observation starts, so the unread badge is cleared whenever
        // the room begins listening.
        val id = chat?.id ?: return
        markMessagesRead()
        // The cursor is the newest message that is not a typing row and has an id. Optimistic
        // messages from sendMessage have no id yet, so they are skipped here.
        chatsDataProvider.observeChatMessages(messages.lastOrNull { it !is UserTypingMessageChat && it?.id != null }, id, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                val newMessage = response as? MessageChat ?: return
                // The id check drops messages the list already holds, so repeated deliveries of
                // one message add nothing.
                if (messages.firstOrNull { it?.id == newMessage.id } == null) {
                    var isMyMessage = false
                    if (newMessage is StandardMessageChat)
                        newMessage.user?.let {
                            isMyMessage = it.id == DefaultSessionManager.currentUserId
                        }
                    hasPendingNewMessage = true
                    // Own messages are not added, because sendMessage has already shown them; only
                    // the typing state is cleared and the input refocused.
                    if (isMyMessage) {
                        setTyping(false)
                        chatInterface?.focusInput()
                    } else {
                        addMessage(newMessage)
                        val v = JOINApplication.instance.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        v.vibrate(100)
                    }
                }
            }

        })
    }

    /**
     * Appends a typing row for the user id in the string and scrolls down. A null id, meaning no
     * other user is typing, adds nothing.
     */
    private fun showTypingMessage(id: String?) {
        id ?: return
        messages.add(UserTypingMessageChat(null, MessageChatType.TYPING, Date(), Integer.valueOf(id)))
        adapter.notifyItemInserted(messages.size - 1)
        chatInterface?.scrollToBottom(false)
    }

    /**
     * Each update is an array of user id strings. If the current typing row's user is still
     * listed, nothing changes. Otherwise the row moves to another listed user who is not the
     * current user. With no typing row, one is added for the first such user. A null response, or
     * a list with only the current user, removes the row. Example: the row shows 5 and the update
     * is ["3","5"] → kept; ["3"] → row becomes 3.
     */
    private fun fetchTypingUsers() {
        val id = chat?.id ?: return
        chatsDataProvider.observeUserTyping(id, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                val users = response as? Array<String>
                if (users != null) {
                    val tempUser = messages.firstOrNull { it?.type == MessageChatType.TYPING } as? UserTypingMessageChat
                    if (tempUser != null) {
                        val prevString = users.firstOrNull { Integer.valueOf(it) == tempUser.userId }
                        if (prevString != null) {
                            return
                        } else {
                            val otherUser = users.firstOrNull { Integer.valueOf(it) != DefaultSessionManager.currentUserId }
                            if (otherUser != null) {
                                val newUser = users.firstOrNull { Integer.valueOf(it) != tempUser.userId && Integer.valueOf(it) != DefaultSessionManager.currentUserId }
                                if (newUser != null) {
                                    updateTypingMessage(newUser)
                                }
                                return
                            }
                        }
                    } else {
                        val newUser = users.firstOrNull { Integer.valueOf(it) != DefaultSessionManager.currentUserId }
                        showTypingMessage(newUser)
                        return
                    }
                }
                removeTypingMessage()
            }
        })
    }

    /**
     * Changes the user of the existing typing row in place instead of removing and re-adding it,
     * so the adapter only redraws that one row.
     */
    private fun updateTypingMessage(id: String) {
        val typingUserChat = messages.firstOrNull { it?.type == MessageChatType.TYPING } as? UserTypingMessageChat ?: return
        typingUserChat.userId = Integer.valueOf(id)
        val index = messages.indexOf(typingUserChat)
        adapter.notifyItemChanged(index)
        chatInterface?.scrollToBottom(false)
    }

    /**
     * Starts observing new messages and typing. The chat status is set to true only for subscribed
     * chats; stopObserving reverses this.
     */
    fun startObserving() {
        checkNewMessage()
        fetchTypingUsers()
        val id = chat?.id ?: return
        if (isChatSubscribed())
            chatsDataProvider.setUserStatus(id, DefaultSessionManager.currentUserId, true)
    }

    /**
     * Undoes startObserving: both observers stop, and subscribed chats get their user status set
     * back to false.
     */
    fun stopObserving() {
        chatsDataProvider.stopObservingMessages()
        chatsDataProvider.stopObservingTyping()
        val id = chat?.id ?: return
        if (isChatSubscribed())
            chatsDataProvider.setUserStatus(id, DefaultSessionManager.currentUserId, false)
    }

    open fun unregisterKeyboardReceiver() {
        LocalBroadcastManager.getInstance(JOINApplication.instance).unregisterReceiver(keyboardReceiver)
    }

    fun unregisterPushReceivers() {
        LocalBroadcastManager.getInstance(JOINApplication.instance).unregisterReceiver(pushReceiver)
    }

    /**
     * One receiver is registered for four chat push actions; a single unregisterReceiver call in
     * unregisterPushReceivers removes all of them.
     */
    fun registerPushReceivers() {
        LocalBroadcastManager.getInstance(JOINApplication.instance).registerReceiver(pushReceiver, IntentFilter("individualChatPushLB"))
        LocalBroadcastManager.getInstance(JOINApplication.instance).registerReceiver(pushReceiver, IntentFilter("rideChatPushLB"))
        LocalBroadcastManager.getInstance(JOINApplication.instance).registerReceiver(pushReceiver, IntentFilter("multipersonChatPushLB"))
        LocalBroadcastManager.getInstance(JOINApplication.instance).registerReceiver(pushReceiver, IntentFilter("groupChatPushLB"))
    }

    fun getAdapter(): ChatAdapter {
        return adapter
    }

    abstract val title: String?

    fun hasMessages(): Boolean {
        return messages.isNotEmpty()
    }

    /**
     * The first row always shows a timestamp; any other row shows one when it is more than 15
     * minutes (900,000 ms) after the row before it. Example: rows 16 minutes apart → 960,000 >
     * 900,000 → shown. A missing date counts as 0.
     */
    override fun shouldShowTimestamp(position: Int): Boolean {
        if (position >= messages.size) return false
        if (position == 0) return true
        val prevDate = messages[position]?.date?.time ?: 0L
        val currDate = messages[position - 1]?.date?.time ?: 0L
        return prevDate - currDate > 15 * 60 * 1000
    }

    /**
     * A row ends its visual group when it is the last row, when its type differs from the next
     * row's, when it is not a STANDARD message, when the next row starts a timestamp, or when the
     * next row has a different author. Non-standard rows fail the cast, so their type reads as
     * null here.
     */
    override fun isLastInGroup(position: Int): Boolean {
        if (position >= messages.size) return false
        if (position == messages.size - 1) return true
        val currentMessage = messages[position] as? StandardMessageChat
        val nextMessage = messages[position + 1] as? StandardMessageChat
        if (currentMessage?.type != nextMessage?.type) return true
        if (currentMessage?.type != MessageChatType.STANDARD) return true
        if (shouldShowTimestamp(position + 1)) return true
        return currentMessage?.user?.id != nextMessage?.user?.id
    }

    override fun getMessageCount(): Int? {
        return messages.size
    }

    override fun getMessage(index: Int): MessageChat? {
        if (index >= messages.size) return null
        return messages[index]
    }

    override fun buildMessageText(messageChat: MessageChat): Spannable? {
        return null
    }

    override fun isOwnMessage(userId: Int?): Boolean {
        return userId == DefaultSessionManager.currentUserId
    }

    override fun onStatusMessageClicked(messageChat: StatusMessageChat) {

    }

    /**
     * Returns the cached user at once, or null while a fetch runs. Example: two calls for id 7
     * before the response arrives → one getProfile request, both listeners then get the same User.
     * On success the user is cached and the list scrolls down; on failure each listener gets the
     * error. In both cases the pending entry is cleared so a later call can retry.
     */
    override fun loadUser(id: Int, listener: OnResponseReceivedListener): User? {
        val user = findUser(id)
        if (user == null) {
            if (pendingUserCallbacks.contains(id)) {
                pendingUserCallbacks[id]?.add(listener)
            } else {
                pendingUserCallbacks[id] = mutableListOf(listener)
                DefaultUserDataProvider().getProfile(id, object : OnResponseReceivedListener {
                    override fun onResponseReceived(response: Any?, error: RestError?) {
                        if (response is User) {
                            val user = users.firstOrNull { it.id == response.id }
                            if (user == null) {
                                users.add(response)
                            }
                            pendingUserCallbacks[id]?.forEach {
                                it.onResponseReceived(response, null)
                            }
                            pendingUserCallbacks.remove(id)
                            chatInterface?.scrollToBottom(false)
                        } else {
                            pendingUserCallbacks[id]?.forEach {
                                it.onResponseReceived(null, error)
                            }
                            pendingUserCallbacks.remove(id)
                        }
                    }
                })
            }
        }
        return user
    }

    override fun getUserRole(userId: Int?): String? {
        return null
    }

    override fun getStatusText(messageChat: MessageChat): String? {
        return null
    }

    protected fun findUser(id: Int): User? {
        return users.firstOrNull { id == it.id }
    }

    /**
     * Pages backwards from messages[0], the oldest message, as the cursor. The cursor is read
     * before the null loading row is inserted, and that row is only shown when messages already
     * exist. On error the view hides its content and both pagination flags are cleared so a later
     * call can try again.
     */
    open fun loadOlderMessages() {
        if (isLoadingOlder || isAllLoaded || chat?.id == null) return
        isLoadingOlder = true
        val lastMessage = if (messages.isEmpty()) null else messages[0]
        if (messages.isNotEmpty()) setLoadingItem(true)
        chatsDataProvider.getCompleteChatsPage(lastMessage?.id, chat!!.id, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                if (messages.isNotEmpty()) setLoadingItem(false)
                val items = response as? ArrayList<MessageChat>
                if (items != null) {
                    addOlderMessages(items)
                }
                if (error != null) {
                    chatInterface?.setContentVisible(false)
                    chatInterface?.showError(error.description)
                    isLoadingOlder = false
                    isAllLoaded = false
                }
            }
        })
    }

    /**
     * When the chat is subscribed, a tap opens the confirmation sheet (whose confirm action
     * unsubscribes); when it is not, the tap subscribes directly.
     */
    fun onSubscribeClick() {
        if (isChatSubscribed()) {
            chatInterface?.showBottomSheet()
        } else {
            toggleSubscription()
        }
    }

    fun getSubscribeIcon(): Int {
        return if (isChatSubscribed()) R.drawable.U else R.drawable.S
    }

    private fun isChatSubscribed(): Boolean {
        return chat?.isSubscribed ?: false
    }

    // Keeps a pending typing indicator after the new message unless the message comes from the typing user
    private fun addMessage(chatMessage: MessageChat) {
        var position = messages.size
        messages.add(chatMessage)
        val lastTypingMessage = messages.firstOrNull { it is UserTypingMessageChat } as? UserTypingMessageChat
        if (lastTypingMessage != null) {
            messages.remove(lastTypingMessage)
            if (lastTypingMessage.userId == (chatMessage as? StandardMessageChat)?.user?.id) {
                if (position > 1) adapter.notifyItemChanged(position - 2)
                adapter.notifyItemRemoved(--position)
            } else {
                messages.add(lastTypingMessage)
                if (position > 1) adapter.notifyItemChanged(position - 2)
                position--
            }
        } else {
            if (position > 0) {
                adapter.notifyItemChanged(position - 1)
            }
        }
        adapter.notifyItemInserted(position)
        chatInterface?.scrollToBottom(true)
    }

    /**
     * The loading indicator is a null entry at index 0. Hiding it removes index 0 without checking
     * it, so show and hide calls must come in pairs.
     */
    private fun setLoadingItem(show: Boolean) {
        if (show) {
            messages.add(0, null)
            adapter.notifyItemInserted(0)
        } else {
            if (messages.isNotEmpty()) {
                messages.removeAt(0)
                adapter.notifyItemRemoved(0)
            }
        }
    }

    /**
     * Pages are prepended in order. The first page, when the list was empty, triggers a full
     * refresh, a scroll to bottom and startObserving, so live updates begin only after initial
     * content exists. Later pages are reported as a range insert at 0.
     */
    private fun addOlderMessages(items: ArrayList<MessageChat>) {
        val previousSize = messages.size
        isLoadingOlder = false
        messages.addAll(0, items.toList())
        chatInterface?.setContentVisible(true)
        if (previousSize == 0) {
            startObserving()
            adapter.notifyDataSetChanged()
            chatInterface?.scrollToBottom(true)
        } else {
            adapter.notifyItemRangeInserted(0, items.size)
        }
        // A page shorter than 20 messages means there is nothing older left
        isAllLoaded = items.size < 20
    }

    /**
     * Sends the read request only when the chat reports unread messages. A non-null response
     * refreshes the app badges and calls the subclass's onChatRead hook.
     */
    private fun markMessagesRead() {
        val id = chat?.id ?: return
        if (chat?.hasUnreadMessages() == true) {
            chatsDataProvider.markChatAsRead(id, object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    if (response != null) {
                        DefaultBadgeStatusManager.updateBadges()
                        onChatRead()
                    }
                }
            })
        }
    }

    private fun removeTypingMessage() {
        val typingMessage = messages.firstOrNull { it?.type == MessageChatType.TYPING } as? UserTypingMessageChat ?: return
        val index = messages.indexOf(typingMessage)
        messages.remove(typingMessage)
        adapter.notifyItemRemoved(index)
    }

    /**
     * Rolls back the latest message whose author equals the current user, which after a failed
     * send is the optimistic copy. The row before it is redrawn for grouping, and the text goes
     * back into the input so it can be resent.
     */
    private fun removeLastOwnMessage() {
        val lastOwnMessage = (messages.lastOrNull { (it as? StandardMessageChat)?.user == DefaultSessionManager.getCurrentUser() }
                as? StandardMessageChat) ?: return
        val index = messages.indexOf(lastOwnMessage)
        messages.remove(lastOwnMessage)
        adapter.notifyItemRemoved(index)
        if (messages.isNotEmpty()) {
            adapter.notifyItemChanged(index - 1)
        }
        chatInterface?.setInputText(lastOwnMessage.message ?: "")
    }

    /**
     * Calls subscribe or unsubscribe according to the current flag. The flag itself flips only in
     * handleSubscriptionResponse after a successful reply.
     */
    private fun toggleSubscription() {
        val id = chat?.id ?: return
        if (isChatSubscribed()) {
            chatsDataProvider.unsubscribeChat(id, object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    handleSubscriptionResponse(error)
                }
            })
        } else {
            chatsDataProvider.subscribeChat(id, object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    handleSubscriptionResponse(error)
                }
            })
        }
    }

    private fun handleSubscriptionResponse(restError: RestError?) {
        if (restError != null) {
            chatInterface?.showError(restError.description)
        } else {
            // Inverts the flag rather than setting it, which relies on toggleSubscription having
            // chosen the request from the same current value.
            chat?.isSubscribed = !(chat?.isSubscribed ?: false)
            chatInterface?.refreshHeader()
        }
    }

    /**
     * The sheet's confirm action runs toggleSubscription and dismisses the sheet. It is opened
     * only from onSubscribeClick while subscribed, so confirming unsubscribes.
     */
    fun createSubscribeDialog(activity: Activity): BottomSheetDialog {
        val dialog = SubscribeBottomDialog(activity)
        dialog.setConfirmClickListener {
            toggleSubscription()
            dialog.dismiss()
        }
        return dialog
    }

    override fun onUserClicked(userId: Int) {
        val profileFragment = ProfileFragment.newInstance(userId)
        chatInterface?.pushFragment(profileFragment)
    }

    fun navigateBack() {
        chatInterface?.popBackStack()
    }

    /**
     * Each part is written under its own key only if Gson serialization succeeds, so a failure
     * drops just that part. isLoadingOlder is not saved, and the null loading row in messages is
     * written as a JSON null.
     */
    override fun saveState(outState: Bundle) {
        outState?.putBoolean("isAllLoaded", isAllLoaded)
        val gson = GsonHelper.buildSerializerGson()
        val messagesString = try {
            gson.toJson(messages)
        } catch (ex: Exception) {
            null
        }
        if (messagesString != null)
            outState?.putString("chatMessagesKey", messagesString)

        val chatString = try {
            gson.toJson(chat)
        } catch (ex: Exception) {
            null
        }
        if (chatString != null)
            outState?.putString("chatKey", chatString)

        val usersString = try {
            gson.toJson(users)
        } catch (ex: Exception) {
            null
        }
        if (usersString != null)
            outState?.putString("cachedUsersKey", usersString)
    }

    /**
     * The user cache becomes an empty list if parsing throws, and is kept unchanged if the result
     * is null. The chat is replaced only when it deserializes. Message entries that are not JSON
     * objects, such as a saved loading placeholder, or that MessageChat.fromJson rejects are
     * dropped, and the rest replace the list and scroll to the bottom.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        isAllLoaded = savedInstanceState.getBoolean("isAllLoaded", false)

        val gson = GsonHelper.buildDeserializerGson()
        val cachedUsers: Array<User>? = try {
            gson.fromJson(savedInstanceState.getString("cachedUsersKey", ""), Array<User>::class.java)
        } catch (ex: Exception) {
            arrayOf()
        }
        if (cachedUsers != null) {
            users = cachedUsers.toMutableList()
            adapter.notifyDataSetChanged()
        }

        val chatJson = try {
            JSONObject(savedInstanceState.getString("chatKey", ""))
        } catch (ex: Exception) {
            null
        }
        val restoredChat = Chat.deserialize(chatJson, gson)
        if (restoredChat != null) {
            chat = restoredChat
        }

        val jsonArray = try {
            JSONArray(savedInstanceState.getString("chatMessagesKey", ""))
        } catch (ex: Exception) {
            null
        }

        jsonArray?.let {
            val typedArray = ArrayList<MessageChat?>()
            for (i in 0 until it.length()) {
                val jsonObject = it.optJSONObject(i) ?: continue
                val chatMessage = MessageChat.fromJson(jsonObject, gson)
                if (chatMessage != null) {
                    typedArray.add(chatMessage)
                }
            }
            messages = typedArray
            adapter.notifyDataSetChanged()
            chatInterface?.scrollToBottom(false)
        }
    }

    abstract fun broadcastNewMessage()

    abstract fun onChatRead()

    abstract fun onHeaderClicked()

    fun broadcastPendingNewMessage() {
        // Calls broadcastNewMessage only after the observer has delivered a new message.
        if (hasPendingNewMessage) {
            hasPendingNewMessage = false
            broadcastNewMessage()
        }
    }

    /**
     * Shows the message at once with a null id and the current user as author, then sends it. On
     * failure that copy is removed and a resend dialog appears. On success the chat is marked
     * subscribed locally. A null message or a chat without an id sends nothing.
     */
    fun sendMessage(message: String?) {
        if (message != null) {
            if (chat?.id == null) return
            addMessage(StandardMessageChat(
                null,
                MessageChatType.STANDARD,
                Date(),
                message,
                DefaultSessionManager.getCurrentUser()
            ))
            chatsDataProvider.addNewMessage(chat!!.id, message, object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    if (error != null) {
                        removeLastOwnMessage()
                        chatInterface?.showResendDialog()
                    } else {
                        markSubscribed()
                    }
                }
            })
        }
    }

    /**
     * Sets the subscription flag locally without a subscribe request; sendMessage calls this after
     * a send succeeds.
     */
    private fun markSubscribed() {
        chat?.isSubscribed = true
        chatInterface?.refreshHeader()
    }

    /**
     * Publishes or clears the current user's typing flag for this chat; checkNewMessage clears it
     * when the user's own message comes back.
     */
    fun setTyping(isTyping: Boolean) {
        val id = chat?.id ?: return
        if (isTyping) {
            chatsDataProvider.setUserTyping(DefaultSessionManager.currentUserId, id)
        } else {
            chatsDataProvider.clearUserTyping(id, DefaultSessionManager.currentUserId)
        }
    }

    companion object
}

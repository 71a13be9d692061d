package cc.join.join_cycling.classes.sections.chats.chatList

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Spannable
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.MessageChatType
import cc.join.join_cycling.classes.extensions.buildEventMessage
import cc.join.join_cycling.classes.extensions.buildMessageSpan
import cc.join.join_cycling.classes.extensions.buildSystemMessage
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.DefaultChatsDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.chats.Chat
import cc.join.join_cycling.classes.models.chats.ChatMessage.StandardMessageChat
import cc.join.join_cycling.classes.models.chats.ChatMessage.UserActionStatusMessageChat
import cc.join.join_cycling.classes.models.chats.GroupChat
import cc.join.join_cycling.classes.models.chats.IndividualChat
import cc.join.join_cycling.classes.models.chats.MultipersonChat
import cc.join.join_cycling.classes.models.chats.RideChat
import cc.join.join_cycling.classes.sections.chats.chatRoom.ChatFragment
import cc.join.join_cycling.classes.sections.chats.createChat.CreateChatContainerActivity
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ChatListPresenter(private var view: ChatListInterface?) : RestorableInterface, ChatListAdapterInterface {

    /**
     * The adapter reads its rows and titles back through this presenter.
     */
    var adapter: ChatListAdapter = ChatListAdapter(this)
        private set
    private var chats: MutableList<Chat> = mutableListOf()

    private var pendingEvent: ExternalEventType? = null
    private var pendingChat: Chat? = null

    companion object {
        private enum class ExternalEventType {
            GO_CHAT,
        }
    }

    private val chatPushReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any push, ride, group or user change reloads the whole list instead of patching
            // single rows.
            loadChats()
        }
    }

    private val chatMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadChats()
            view?.scrollToTop()
        }
    }

    private val chatReadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing "chatid" extra falls back to -1, so the lookup matches nothing unless some
            // chat has id -1.
            val id = intent.extras?.getInt("chatid") ?: -1
            val chat = chats.firstOrNull { it.id == id }
            if (chat != null) {
                chat.unreadMessagesCount = 0
                val position = chats.indexOf(chat)
                // Only this row is redrawn. The unread count is cleared locally without reloading
                // the list.
                adapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * One receiver serves several actions. All registrations stay live until unregisterReceivers
     * is called, so the owner must call it when done with this presenter.
     */
    init {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatPushReceiver,
            IntentFilter("individualChatPushLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatPushReceiver,
            IntentFilter("rideChatPushLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatPushReceiver,
            IntentFilter("multipersonChatPushLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatPushReceiver,
            IntentFilter("groupChatPushLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatPushReceiver,
            IntentFilter("multipersonChatLeaveLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatPushReceiver,
            IntentFilter("multipersonChatNameModifiedLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatPushReceiver,
            IntentFilter("multipersonChatPhotoModifiedLB")
        )

//        Receivers for action updated
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatPushReceiver,
            IntentFilter("rideJoinedLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatPushReceiver,
            IntentFilter("rideLeftLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatPushReceiver,
            IntentFilter("rideCreatedLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatPushReceiver,
            IntentFilter("rideEditedLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatPushReceiver,
            IntentFilter("rideDeletedLB")
        )

        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatPushReceiver,
            IntentFilter("groupJoinedLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatPushReceiver,
            IntentFilter("groupLeftLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatPushReceiver,
            IntentFilter("groupCreatedLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatPushReceiver,
            IntentFilter("groupEditedLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatPushReceiver,
            IntentFilter("groupDeletedLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatPushReceiver,
            IntentFilter("userEditedLB")
        )

//        Receivers for chat updated
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatMessageReceiver,
            IntentFilter("newIndividualChatMessageLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatMessageReceiver,
            IntentFilter("newRideChatMessageLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatMessageReceiver,
            IntentFilter("newMultipersonChatMessageLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatMessageReceiver,
            IntentFilter("newGroupChatMessageLB")
        )

//        Receivers for chat read
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatReadReceiver,
            IntentFilter("rideChatReadLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatReadReceiver,
            IntentFilter("multipersonChatReadLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatReadReceiver,
            IntentFilter("groupChatReadLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(chatReadReceiver,
            IntentFilter("individualChatReadLB")
        )
    }

    private fun setChats(chats: Array<Chat>) {
        this.chats = chats.toMutableList()
        val shouldShowEmptyState = chats.isEmpty()
        // The empty state is shown for an empty list and hidden otherwise. It is updated before
        // the adapter is told about the new data.
        view?.showEmptyState(shouldShowEmptyState, JOINApplication.appContext.getString(R.string.H1), JOINApplication.appContext.getString(R.string.G1),false)
        adapter.notifyDataSetChanged()
    }

    private fun openChat(chat: Chat?) {
        // Nothing opens without a view, and chat types not listed return before any fragment is
        // shown.
        val host = view ?: return
        val fragment = when (chat) {
            is IndividualChat -> ChatFragment.createIndividualChat(chat)
            is RideChat -> ChatFragment.createRideChat(chat)
            is MultipersonChat -> ChatFragment.createMultipersonChat(chat)
            is GroupChat -> ChatFragment.createGroupChat(chat)
            else -> return
        }
        host.pushFragment(fragment)
    }

    override fun getChatTitle(chat: Chat): String? {
        var chatTitle: String? = null

//        Individual chats have no title here
        if (chat is IndividualChat) {
            chatTitle = null
        } else {
//            To set the chat title we must check the last message's type
            when (chat.lastMessage?.type) {
                MessageChatType.STANDARD -> {
//                    If the last message user is the current user, the chat title is the current user's label
                    chatTitle = if ((chat.lastMessage as? StandardMessageChat)?.user?.id == DefaultSessionManager.currentUserId) {
                        JOINApplication.appContext.getString(R.string.Q1)
                    } else {
//                        If the last message sender is not the current user, the chat title is the name of the user
                        (chat.lastMessage as? StandardMessageChat)?.user?.let {
                            if (it.name != null) {
                                it.name
                            } else {
                                null
                            }
                        }
                    }
                }
                else -> null
            }
        }
        return chatTitle
    }

    override fun getCount(): Int {
        return chats.size
    }

    override fun getChat(position: Int): Chat? {
        // Positions at or past the end give null instead of throwing.
        return if (position < chats.size) {
            chats[position]
        } else {
            null
        }
    }

    override fun getChatImageUrl(chat: Chat): String? {
        if (chat.lastMessage == null) return null
        // Only user-action status messages supply a name. For other message types the builders
        // below get null.
        val name = (chat.lastMessage as? UserActionStatusMessageChat)?.user?.name
//        Non-standard messages of shared chats are described as event text
        if (chat !is IndividualChat && chat.lastMessage?.type != MessageChatType.STANDARD) {
            val message: Spannable = when (chat) {
                is RideChat -> chat.lastMessage!!.buildMessageSpan(name)
                is MultipersonChat -> chat.lastMessage!!.buildEventMessage(name)
                is GroupChat -> chat.lastMessage!!.buildSystemMessage(name)
                else -> return null
            }
            return message.toString()
        }
        // Standard messages give their text. A non-standard message in an individual chat fails
        // this cast and gives null.
        return (chat.lastMessage as? StandardMessageChat)?.message
    }

    override fun onChatClick(position: Int, chat: Chat) {
        openChat(chat)
    }

    fun archiveChat(position: Int) {
        // A swipe can report a position past the end of a list that has just been replaced, so
        // such positions are ignored.
        if (position >= chats.size) return
        val chatId = chats[position].id
        // The row is removed and animated out before the archive request is sent. The response is
        // not checked, so the row stays gone whatever the server answers.
        chats.removeAt(position)
        adapter.notifyItemRemoved(position)
        val chatsDataProvider = DefaultChatsDataProvider()
        chatsDataProvider.archiveChat(chatId, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
            }
        })
    }

    override fun restoreState(bundle: Bundle) {
        var chatsJson: JSONArray? = null
        try {
            // A missing or malformed "chatsKey" string throws, which leaves chatsJson null and the
            // current list untouched.
            chatsJson = JSONArray(bundle.getString("chatsKey", ""))
        } catch (ignored: Exception) {}
        if (chatsJson != null) {
            val chats = ArrayList<Chat>()
            for (i in 0 until chatsJson.length()) {
                val chatJson = chatsJson.getJSONObject(i)
                val chat = Chat.deserialize(chatJson)
                // Entries Chat.deserialize cannot read are skipped rather than failing the whole
                // restore.
                if (chat != null) {
                    chats.add(chat)
                }
            }
            this.chats = chats
            adapter.notifyDataSetChanged()
        }
    }

    override fun saveState(bundle: Bundle) {
        val gson = GsonHelper.buildSerializerGson()
        var chatsJson: String? = null
        try {
            // Chats are written with Gson but read back through Chat.deserialize, so the two
            // formats must stay compatible or restoring drops them.
            chatsJson = gson.toJson(chats)
        } catch (ignored: Exception) {}
        // With no bundle, nothing is saved.
        if (chatsJson != null && bundle != null) {
            bundle.putString("chatsKey", chatsJson)
        }
    }

    fun openPendingChat() {
        if (pendingEvent == ExternalEventType.GO_CHAT) {
            openChatWhenReady(pendingChat)
        }
    }

    fun openChatWhenReady(chatExtra: Chat?) {
        val view = view
        // Until the view is ready, only the most recent request is remembered. Each call
        // overwrites the pending chat, and openPendingChat replays it.
        if (view == null || !view.isViewReady()) {
            this.pendingEvent = ExternalEventType.GO_CHAT
            this.pendingChat = chatExtra
        } else {
            // The pending state is cleared before opening, so a later openPendingChat does not
            // open the same chat again.
            this.pendingEvent = null
            this.pendingChat = null
            val fragment = when (chatExtra) {
                is RideChat -> ChatFragment.createRideChat(chatExtra)
                is MultipersonChat -> ChatFragment.createMultipersonChat(chatExtra)
                is IndividualChat -> ChatFragment.createIndividualChat(chatExtra)
                is GroupChat -> ChatFragment.createGroupChat(chatExtra)
                else -> return
            }
            view.pushFragment(fragment)
        }
    }

    fun hasChats(): Boolean {
        return chats.isNotEmpty()
    }

    fun openCreateChat() {
        val host = view ?: return
        val intent = host.createIntent(CreateChatContainerActivity::class.java) ?: return
        // The request code 11000 must match the one the host checks for when the result comes
        // back.
        host.startActivityForResultIfResolvable(intent, 11000)
    }

    fun unregisterReceivers() {
        // Unregistering a receiver removes it from every action it was registered for.
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(chatPushReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(chatMessageReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(chatReadReceiver)
    }

    fun openChatFromIntent(intent: Intent?) {
        if (intent != null) {
            val bundle = intent.extras
            var chatJson: Any = JSONObject.NULL
            val chatString = bundle?.getString("chat", "") ?: ""
            chatJson = try { JSONObject(chatString) } catch (ignored: JSONException) { return }
            openChat(Chat.deserialize(chatJson))
        }
    }

    fun refresh() {
        // Only a manual refresh shows the loading state. Broadcast-driven reloads update the list
        // silently.
        view?.setLoading(true)
        loadChats()
    }

    fun loadChats() {
        val chatsDataProvider = DefaultChatsDataProvider()
        chatsDataProvider.getChats(object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                // The refresh indicator is hidden on every response, whether it succeeded or
                // failed.
                view?.hideRefreshing()
                // A null or non-array response, which includes the error case, shows the error
                // empty state and keeps the chats already held.
                val chats = response as? Array<Chat>
                if (chats != null) {
                    setChats(chats)
                } else {
                    view?.showEmptyState(true, JOINApplication.appContext.getString(R.string.C), JOINApplication.appContext.getString(R.string.Z1),true)
                }
            }
        })
    }
}

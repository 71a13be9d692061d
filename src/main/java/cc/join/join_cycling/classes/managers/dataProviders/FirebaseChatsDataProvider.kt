/*
 * Wraps Firebase Auth and the Realtime Database for chats: signing in with a custom token, writing
 * presence and typing flags, live-observing new messages and typing users, and loading older
 * messages page by page. Every result goes back through an OnResponseReceivedListener as a
 * value/error pair. The observe methods store the query or reference and the listener in fields,
 * and the matching stop methods use them to detach. Each observe call overwrites those fields, so
 * a stop call must come before the next observe of the same kind for the earlier listener to be
 * detachable.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import android.content.Context
import android.net.ConnectivityManager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.MessageChatType
import cc.join.join_cycling.classes.managers.FirebaseManager
import cc.join.join_cycling.classes.models.chats.ChatMessage.MessageChat
import cc.join.join_cycling.classes.models.chats.ChatMessage.StandardMessageChat
import cc.join.join_cycling.classes.models.chats.ChatMessage.StatusMessageChat
import cc.join.join_cycling.classes.models.chats.ChatMessage.UserActionStatusMessageChat
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener

class FirebaseChatsDataProvider {
    /**
     * Set by observeUserTyping and nulled by stopObservingTyping; used together with
     * typingListener.
     */
    private var typingReference: DatabaseReference? = null
    /**
     * Set by observeChatMessages, possibly narrowed by startAt, and nulled by
     * stopObservingMessages.
     */
    private var messagesQuery: Query? = null
    /**
     * Kept only so stopObservingMessages can pass it to removeEventListener.
     */
    private var messageListener: ChildEventListener? = null
    private var typingListener: ValueEventListener? = null

    init {
        // Runs before any FirebaseAuth or database call made through this instance.
        FirebaseApp.initializeApp(JOINApplication.appContext)
    }

    private fun hasSignedInUser(): Boolean {
        return FirebaseAuth.getInstance().currentUser != null
    }

    /**
     * Builds the message model that matches the `type` field of the snapshot.
     */
    private fun toMessageChat(snapshot: DataSnapshot): MessageChat? {
        // If the value is not a map, map is null and the type lookup below turns into the string
        // "null", so toInt throws. A missing or non-numeric type throws the same way.
        val map: HashMap<*, *>? = snapshot.getValue() as? HashMap<*, *>

        val typeCode = map?.get("type").toString().toInt()
        // Type codes with no branch below produce null, and every caller skips null results.
        val messageType = MessageChatType.fromCode(typeCode)
        return when (messageType) {
            MessageChatType.STANDARD -> StandardMessageChat(snapshot)
            MessageChatType.USER_LIKED -> UserActionStatusMessageChat(snapshot)
            MessageChatType.MEETING_POINT -> StatusMessageChat(snapshot)
            MessageChatType.USER_JOINED -> UserActionStatusMessageChat(snapshot)
            MessageChatType.USER_LEFT -> UserActionStatusMessageChat(snapshot)
            MessageChatType.OWNER -> UserActionStatusMessageChat(snapshot)
            MessageChatType.CHAT_NAME_UPDATED -> UserActionStatusMessageChat(snapshot)
            MessageChatType.CHAT_PHOTO_UPDATED -> UserActionStatusMessageChat(snapshot)
            MessageChatType.EDITED -> StatusMessageChat(snapshot)
            MessageChatType.CREATED -> UserActionStatusMessageChat(snapshot)
            MessageChatType.REMINDER_ONE_DAY -> StatusMessageChat(snapshot)
            MessageChatType.REMINDER_ONE_HOUR -> StatusMessageChat(snapshot)
            else -> null
        }
    }

    /**
     * Sets the user as `online` (`true`) or `offline` (`false`).
     */
    fun setUserStatus(chatId: Int, userId: Int, status: Boolean) {
        // Presence is stored per user and then per chat, e.g. userId 7 and chatId 42 write to
        // "users/7/42".
        val reference = FirebaseManager.getDatabaseReference().child(String.format("users/%d/%d", userId, chatId))
        reference.setValue(status)
        // The server writes false when this client's connection drops, so the user shows as
        // offline without any further client call.
        reference.onDisconnect().setValue(false)
    }

    /**
     * Sets the user as typing.
     */
    fun setUserTyping(chatId: Int, userId: Int) {
        // E.g. chatId 42 and userId 7 give "chats/42/typing/7". clearUserTyping removes the same
        // path.
        val reference = FirebaseManager.getDatabaseReference().child(String.format("chats/%d/typing/%d", chatId, userId))
        reference.setValue(true)
        // If the connection drops, the server removes the flag so the user does not stay shown as
        // typing.
        reference.onDisconnect().removeValue()
    }

    /**
     * Returns true only when a user is signed in and that user's email is not verified. With no
     * user it returns false.
     */
    fun isUserUnverified(): Boolean {
        val user = FirebaseAuth.getInstance().currentUser
        user?.let {
            return !it.isEmailVerified
        } ?: run {
            return false
        }
    }

    /**
     * Sign into Firebase Auth with the given token after signing out any existing user.
     */
    fun signInWithFirebaseToken(firebaseToken: String, onResponseReceivedListener: OnResponseReceivedListener) {
        // Signing out first means the custom-token user replaces any existing session.
        if (hasSignedInUser()) signOut()

        val instance = FirebaseAuth.getInstance()
        // An unsuccessful task is skipped in the complete listener because the failure listener
        // reports it. Success reports an empty string.
        instance.signInWithCustomToken(firebaseToken)
                .addOnCompleteListener { task -> if (task.isSuccessful) onAuthSuccess(onResponseReceivedListener, task) }
                .addOnFailureListener { exception -> onAuthFailure(onResponseReceivedListener, exception) }
    }

    /**
     * Sign out of the current Firebase Auth user.
     */
    fun signOut() {
        val auth = FirebaseAuth.getInstance()
        auth.signOut()
    }

    /**
     * Attach a listener to wait for incoming messages.
     */
    fun observeChatMessages(chat: MessageChat?, chatId: Int, listener: OnResponseReceivedListener) {
        // Keys are ordered, so startAt(chat.id) begins at the last known message, inclusive.
        messagesQuery =
            FirebaseManager.getDatabaseReference().child(String.format("chats/%d/messages", chatId)).orderByKey()
        // With no known message, the query covers every message in the chat.
        if (chat != null && chat.id != null) {
            chat.id?.let { messagesQuery = messagesQuery?.startAt(it) }
        }

        if (messagesQuery != null) {
            val childEventListener: ChildEventListener = object : ChildEventListener {
                // Changes, removals, moves and cancellation are not passed on to the listener.
                override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {
                }

                // Firebase calls this once for each existing child in the query when the listener
                // is attached, and again for each new child added later.
                override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
                    val newChat = toMessageChat(snapshot)
                    // Skips the message the query started at, since startAt includes it and the
                    // caller already has it.
                    if (newChat != null && newChat.id != chat?.id) {
                        listener.onResponseReceived(newChat, null)
                    }
                }

                override fun onChildRemoved(snapshot: DataSnapshot) {
                }

                override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {
                }

                override fun onCancelled(error: DatabaseError) {
                }
            }

            messageListener = childEventListener
            messagesQuery?.addChildEventListener(childEventListener)
        }
    }

    /**
     * Attach a listener to wait for user typing events.
     */
    fun observeUserTyping(chatId: Int, listener: OnResponseReceivedListener) {
        // The typing node holds one child per typing user, keyed by user id.
        typingReference = FirebaseManager.getDatabaseReference().child(String.format("chats/%d/typing", chatId))
        val valueEventListener: ValueEventListener = object : ValueEventListener {
            // Gets the whole typing node after every change. The keys go out as an array of
            // user-id strings, which is empty when nobody is typing.
            override fun onDataChange(snapshot: DataSnapshot) {
                val userIds = arrayListOf<String?>()
                for (childSnapshot in snapshot.children) {
                    userIds.add(childSnapshot.key)
                }

                listener.onResponseReceived(userIds.toTypedArray(), null)
            }

            override fun onCancelled(snapshot: DatabaseError) {}
        }

        typingListener = valueEventListener
        typingReference?.addValueEventListener(valueEventListener)
    }

    /**
     * Get a page of at most [limit] [MessageChat] objects, excluding the one with the [cursor] id.
     * Optionally ends at the given [cursor] id.
     */
    fun getChatsPage(cursor: String?, limit: Int, chatId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val ref = FirebaseManager.getDatabaseReference().child(String.format("chats/%d/messages", chatId))

        // One extra message is requested because endAt includes the cursor message, which is
        // dropped below. With limit 20 and a cursor, up to 20 older messages remain. With no
        // cursor nothing is dropped, so up to 21 come back.
        var query = ref.orderByKey().limitToLast(limit + 1)
        cursor?.let { query = query.endAt(it) }

        val cm = JOINApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo = cm?.getActiveNetworkInfo()
        // When offline, the query is not run and the caller gets the DATA_NOT_AVAILABLE_OFFLINE
        // error instead.
        val isConnected = networkInfo != null && networkInfo.isConnected == true

        if (!isConnected) {
            onResponseReceivedListener.onResponseReceived(null, RestError(
                    null,
                    JOINApplication.appContext.getString(R.string.DATA_NOT_AVAILABLE_OFFLINE)
            ))

        } else {
            // A single-value listener fires only once, so it needs no detaching.
            query.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onCancelled(databaseError: DatabaseError) {
                    onResponseReceivedListener.onResponseReceived(null, RestError(
                            null,
                            JOINApplication.appContext.getString(R.string.GENERAL_ERROR)
                    ))
                }

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val messageChats: MutableList<MessageChat> = arrayListOf()
                    // Children come in ascending key order, so the list runs from oldest to
                    // newest.
                    for (snapshot in dataSnapshot.children) {
                        val currentChat = toMessageChat(snapshot)
                        if (currentChat != null && currentChat.id != cursor) {
                            messageChats.add(currentChat)
                        }
                    }

                    onResponseReceivedListener.onResponseReceived(messageChats, null)
                }
            })
        }
    }

    /**
     * Detaches the listener for incoming messages.
     */
    fun stopObservingMessages() {
        // Does nothing if no message listener was ever stored. Nulling the query makes a repeated
        // call skip the removal.
        messageListener?.let {
            messagesQuery?.removeEventListener(it)
            messagesQuery = null
        }
    }

    /**
     * Detaches the listener for user typing events.
     */
    fun stopObservingTyping() {
        // Does nothing if observeUserTyping was never called. A repeated call finds
        // typingReference null and removes nothing.
        typingListener?.let {
            typingReference?.removeEventListener(it)
            typingReference = null
        }
    }

    /**
     * Sets the user as not typing.
     */
    fun clearUserTyping(chatId: Int, userId: Int) {
        FirebaseManager.getDatabaseReference().child(String.format("chats/%d/typing/%d", chatId, userId)).removeValue()
    }

    private fun onAuthSuccess(listener: OnResponseReceivedListener, task: Task<*>) {
        // Success carries an empty string as its value. The task's result is not used.
        listener.onResponseReceived("", null)
    }

    private fun onAuthFailure(listener: OnResponseReceivedListener, exception: Exception) {
        listener.onResponseReceived(null, RestError(null, exception.localizedMessage))
    }

    companion object
}

/*
 * Implements ChatsDataProvider by pairing REST calls through DefaultRestManager with a
 * FirebaseChatsDataProvider that handles sign-in, typing flags, user status, message paging and
 * message observation. Each REST method wraps the caller's OnResponseReceivedListener in an
 * anonymous listener. On failure that wrapper routes through handleError, which swaps the error
 * description for a localized string. On success it parses the JSON body and reports either a
 * model with a null error or null with a generic RestError. Chat lists are parsed in
 * ChatListAsyncTask, and getFirebaseAuth fetches a server token that it hands to the Firebase
 * provider for sign-in.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import android.graphics.Bitmap
import cc.join.features.base.CoroutineAsyncTask
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.enums.MessageChatType
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.DefaultRestManager
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.chats.Chat
import cc.join.join_cycling.classes.models.chats.ChatMessage.MessageChat
import cc.join.join_cycling.classes.models.chats.ChatMessage.StandardMessageChat
import cc.join.join_cycling.classes.models.chats.ChatMessage.UserActionStatusMessageChat
import cc.join.join_cycling.classes.models.chats.MultipersonChat
import cc.join.join_cycling.classes.models.user.UserWithMultipersonChatInfo
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class DefaultChatsDataProvider : ChatsDataProvider {
    companion object

    /**
     * The one Firebase-backed provider behind every delegating method here, so signOut, typing,
     * status, paging and observation all act on this same instance.
     */
    private val firebaseProvider = FirebaseChatsDataProvider()

    /**
     * Turns a single-chat response into a Chat through Chat.deserialize; createGroupChat and
     * getUserChat both use it. Whatever Chat.deserialize returns for an unreadable body, a null
     * chat is reported as a generic RestError with a null statusCode.
     */
    private fun parseChat(
        data: Any?,
        error: RestError?,
        listener: OnResponseReceivedListener
    ) {
        if (error != null) {
            handleError(error, data, listener)
        } else {
            var chatObject: JSONObject? = null
            try {
                // The as? cast and the empty catch mean a non-String or malformed body raises
                // nothing here; it only leaves chatObject null.
                chatObject = JSONObject(data as? String)
            } catch (ignored: Exception) {
            }
            val chat = Chat.deserialize(chatObject)
            if (chat != null) {
                listener.onResponseReceived(chat, null)
            } else {
                listener.onResponseReceived(
                    null,
                    RestError(
                        null,
                        JOINApplication.appContext.getString(R.string.error_generic)
                    )
                )
            }
        }
    }

    /**
     * Parses a paged participant response shaped like {"total": n, "data": [...]} and reports
     * Pair(total, participants). For example, total 12 with a data array of three valid users
     * yields Pair(12, array of 3). Every rejection, whether from bad JSON, missing fields or
     * invalid users, becomes the generic error.
     */
    private fun parseParticipants(
        data: Any?,
        error: RestError?,
        listener: OnResponseReceivedListener
    ) {
        if (error != null) {
            handleError(error, data, listener)
        } else {
            var allParticipantsObject: JSONObject? = null
            try {
                allParticipantsObject = JSONObject(data as? String)
            } catch (ignored: Exception) {
            }
            if (allParticipantsObject != null) {
                val participantsTotal =
                    allParticipantsObject.optInt("total", -1)
                val participantsArray =
                    allParticipantsObject.optJSONArray("data")
                // One generic error with a null statusCode, reused by every rejection branch
                // below.
                val error = RestError(
                    null,
                    JOINApplication.appContext.getString(R.string.error_generic)
                )
                // -1 is the fallback optInt uses for a missing or non-numeric total, so that case
                // is rejected the same way as a missing data array.
                if (participantsTotal != -1 && participantsArray != null) {
                    val gson = GsonHelper.buildDeserializerGson()
                    var participants: Array<UserWithMultipersonChatInfo>? = null
                    try {
                        participants = gson.fromJson(
                            participantsArray.toString(),
                            Array<UserWithMultipersonChatInfo>::class.java
                        )
                    } catch (ignored: Exception) {
                    }
                    if (participants != null) {
                        var valid = true
                        // A single participant without chat participant info rejects the whole
                        // page, not just that entry. An empty data array stays valid and is
                        // delivered together with its total.
                        for (participant in participants) {
                            valid = valid && participant.hasChatParticipantInfo()
                        }
                        if (valid) {
                            for (participant in participants) {
                                // The signed-in user's own entry is forced to FOLLOWING,
                                // overriding whatever the server sent, before the array is handed
                                // to the listener.
                                if (participant.id == DefaultSessionManager.currentUserId) {
                                    participant.followingStatus = FollowingStatus.FOLLOWING
                                }
                            }
                            listener.onResponseReceived(
                                Pair(
                                    participantsTotal,
                                    participants
                                ), null
                            )
                        } else {
                            listener.onResponseReceived(null, error)
                        }
                    } else {
                        listener.onResponseReceived(null, error)
                    }
                } else {
                    listener.onResponseReceived(null, error)
                }
            } else {
                listener.onResponseReceived(
                    null, RestError(
                        null,
                        JOINApplication.appContext.getString(R.string.error_generic)
                    )
                )
            }
        }
    }

    // Replaces the message of a server error with a localized one based on its description
    private fun handleError(
        error: RestError,
        data: Any?,
        listener: OnResponseReceivedListener
    ) {
        // An error without a statusCode is forwarded unchanged, as is one whose body has no
        // description object. Only errors that carry both a status code and a description get
        // their description rewritten.
        if (error.statusCode == null) {
            listener.onResponseReceived(null, error)
        } else {
            var errorsObject: JSONObject? = null
            try {
                errorsObject = JSONObject(data as? String)
            } catch (ignored: JSONException) {
            }
            val descriptionObject = errorsObject?.optJSONObject("description")
            if (descriptionObject == null) {
                listener.onResponseReceived(null, error)
            } else {
                // Example: status 404 with {"description": {"user_id": ...}} becomes
                // error_user_not_found, and 404 with any other description becomes
                // error_not_found. Any other status, such as 500, with a description object
                // becomes error_generic. copy replaces only the description and keeps the rest of
                // the error.
                when (error.statusCode) {
                    404 -> {
                        if (descriptionObject.has("user_id")) {
                            listener.onResponseReceived(
                                null,
                                error.copy(
                                    description = JOINApplication
                                        .appContext
                                        .getString(R.string.error_user_not_found)
                                )
                            )
                        } else {
                            listener.onResponseReceived(
                                null,
                                error.copy(
                                    description = JOINApplication
                                        .appContext
                                        .getString(R.string.error_not_found)
                                )
                            )
                        }
                    }
                    else -> listener.onResponseReceived(
                        null,
                        error.copy(
                            description = JOINApplication
                                .appContext
                                .getString(R.string.error_generic)
                        )
                    )
                }
            }
        }
    }

    /**
     * Typing, status and sign-out calls go straight to firebaseProvider, with no REST request and
     * no error translation through handleError.
     */
    fun clearUserTyping(chatId: Int, userId: Int) =
        firebaseProvider.clearUserTyping(chatId, userId)

    fun setUserStatus(chatId: Int, userId: Int, status: Boolean) =
        firebaseProvider.setUserStatus(chatId, userId, status)

    /**
     * Only the Firebase session is ended here; no server call is made.
     */
    override fun signOut() {
        firebaseProvider.signOut()
    }

    /**
     * Sign-in happens in two steps: the server returns a Firebase token, then
     * firebaseProvider.signInWithFirebaseToken receives the caller's listener directly. On
     * success, the final result therefore comes from the Firebase step rather than from this
     * method.
     */
    fun getFirebaseAuth(onResponseReceivedListener: OnResponseReceivedListener) {
        DefaultRestManager.enqueueSimpleRequest(
            "/v2/users/getFirebaseAuth",
            object : OnResponseReceivedListener {
                override fun onResponseReceived(data: Any?, error: RestError?) {
                    if (error != null) {
                        handleError(error, data, onResponseReceivedListener)
                    } else {
                        var authorizationObject: JSONObject? =
                            null
                        try {
                            authorizationObject = JSONObject(data as? String)
                        } catch (ignored: Exception) {
                        }
                        var authToken: String? = null
                        if (authorizationObject != null) {
                            // With null as the fallback, a body without an authorization key
                            // yields null. The check below then reports a generic error instead of
                            // attempting a Firebase sign-in.
                            authToken =
                                authorizationObject.optString("authorization", null)
                        }
                        if (authToken != null) {
                            firebaseProvider.signInWithFirebaseToken(authToken, onResponseReceivedListener)
                        } else {
                            onResponseReceivedListener.onResponseReceived(
                                null,
                                RestError(
                                    null,
                                    JOINApplication.appContext.getString(
                                        R.string.error_generic
                                    )
                                )
                            )
                        }
                    }
                }
            })
    }

    /**
     * Answered from firebaseProvider's own state; no request is made.
     */
    fun isUserUnverified(): Boolean = firebaseProvider.isUserUnverified()

    /**
     * Posts the text as the body parameter. On success the raw server response is passed through
     * unparsed, so the caller interprets it.
     */
    fun addNewMessage(chatId: Int, message: String, onResponseReceivedListener: OnResponseReceivedListener) {
        // Locale.US keeps %d as ASCII digits whatever the device locale is, so the chat id always
        // forms a valid path segment.
        val endpoint = "/v2/chats/%d/newMessage".format(Locale.US, chatId)
        val params = mapOf("body" to message)
        DefaultRestManager.post(endpoint, params, object : OnResponseReceivedListener {
            override fun onResponseReceived(data: Any?, error: RestError?) {
                if (error != null) {
                    handleError(error, data, onResponseReceivedListener)
                } else {
                    onResponseReceivedListener.onResponseReceived(data, null)
                }
            }
        })
    }

    /**
     * Sends the whole users array as one users parameter; how it is encoded is left to
     * DefaultRestManager.post.
     */
    fun addParticipantsChat(chatId: Int, users: Array<Int>, onResponseReceivedListener: OnResponseReceivedListener) {
        val endpoint = "/v2/chats/%d/addUsers".format(Locale.US, chatId)
        val params = mapOf("users" to users)
        DefaultRestManager.post(endpoint, params, object : OnResponseReceivedListener {
            override fun onResponseReceived(data: Any?, error: RestError?) {
                if (error != null) {
                    handleError(error, data, onResponseReceivedListener)
                } else {
                    onResponseReceivedListener.onResponseReceived(data, null)
                }
            }
        })
    }

    fun setUserTyping(chatId: Int, userId: Int) =
        firebaseProvider.setUserTyping(chatId, userId)

    /**
     * The created chat is returned through parseChat. A response that does not deserialize is
     * therefore reported as a generic error, even though the server answered without an error.
     */
    fun createGroupChat(name: String, userIds: Array<Int>, onResponseReceivedListener: OnResponseReceivedListener) {
        val params = mapOf("name" to name, "users" to userIds)
        DefaultRestManager.post(
            "/v2/chats/newGroupChat", params,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(data: Any?, error: RestError?) {
                    parseChat(data, error, onResponseReceivedListener)
                }
            })
    }

    /**
     * Fetches the chat for userId and parses it exactly as createGroupChat does.
     */
    fun getUserChat(userId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val endpoint = "/v2/users/%d/chat".format(Locale.US, userId)
        DefaultRestManager.enqueueSimpleRequest(endpoint, object : OnResponseReceivedListener {
            override fun onResponseReceived(data: Any?, error: RestError?) {
                parseChat(data, error, onResponseReceivedListener)
            }
        })
    }

    /**
     * Requests up to 1000 chats in one page and hands parsing to ChatListAsyncTask. The listener
     * then receives either an Array<Chat> or a generic error.
     */
    fun getChats(onResponseReceivedListener: OnResponseReceivedListener) {
        DefaultRestManager.enqueueSimpleRequest(
            "/v2/chats?perPage=${1000}",
            object : OnResponseReceivedListener {
                override fun onResponseReceived(data: Any?, error: RestError?) {
                    if (error != null) {
                        handleError(error, data, onResponseReceivedListener)
                    } else {
                        // The body and the caller's listener travel together in one Pair. The
                        // task's input and output types both carry the listener, so onPostExecute
                        // can reach it.
                        ChatListAsyncTask().execute(Pair(data, onResponseReceivedListener))
                    }
                }
            })
    }

    /**
     * Pages through a chat's messages in firebaseProvider, 20 at a time. cursor and chatId are
     * forwarded as given, and the result and error are passed through unchanged.
     */
    fun getCompleteChatsPage(
        cursor: String?,
        chatId: Int,
        onResponseReceivedListener: OnResponseReceivedListener
    ) =
        firebaseProvider.getChatsPage(
            cursor,
            20,
            chatId, object : OnResponseReceivedListener {
                override fun onResponseReceived(result: Any?, error: RestError?) =
                    onResponseReceivedListener.onResponseReceived(result, error)
            })

    /**
     * Pages through the current user's followed users, 50 per page, with chatId in the query, and
     * parses them into Pair(total, participants). Example: pageNumber 2 and chatId 7 for user 5
     * request /v2/users/5/following?page=2&perPage=50&chatId=7.
     */
    fun getFollowingUsers(chatId: Int, pageNumber: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val endpoint = "/v2/users/%d/following".format(Locale.US, DefaultSessionManager.currentUserId)
        val params = "?page=${pageNumber}" +
                "&perPage=${50}" +
                "&chatId=${chatId}"
        DefaultRestManager.enqueueSimpleRequest(endpoint + params,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(data: Any?, error: RestError?) {
                    parseParticipants(data, error, onResponseReceivedListener)
                }
            })
    }

    /**
     * Loads a group chat's details and members from a body holding a chat entry and a users array.
     * The result is Pair(MultipersonChat, participants), or a generic error when any part fails.
     */
    fun getMultipersonChatDetail(chatId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val endpoint = "/v2/chats/%d".format(Locale.US, chatId)
        // chatId is sent twice: once in the path and once as a query parameter.
        val params = "?chatId=${chatId}"
        DefaultRestManager.enqueueSimpleRequest(
            endpoint + params,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(data: Any?, error: RestError?) {
                    if (error != null) {
                        handleError(error, data, onResponseReceivedListener)
                    } else {
                        var chatObject: JSONObject? = null
                        try {
                            chatObject = JSONObject(data as? String)
                        } catch (ignored: Exception) {
                        }
                        if (chatObject != null) {
                            val chatInfoObject =
                                chatObject.optString("chat")
                            val participantsObject =
                                chatObject.optJSONArray("users")
                            val error = RestError(
                                null,
                                JOINApplication.appContext.getString(R.string.error_generic)
                            )
                            if (chatInfoObject != null && participantsObject != null) {
                                val gson = GsonHelper.buildDeserializerGson()
                                var participants: Array<UserWithMultipersonChatInfo>? =
                                    null
                                try {
                                    participants =
                                        gson.fromJson(
                                            participantsObject.toString(),
                                            Array<UserWithMultipersonChatInfo>::class.java
                                        )
                                } catch (ignored: Exception) {
                                }
                                var deserializedInfo: MultipersonChat? =
                                    null
                                try {
                                    deserializedInfo =
                                        gson.fromJson(
                                            chatInfoObject,
                                            MultipersonChat::class.java
                                        )
                                } catch (ignored: Exception) {
                                }
                                // A chat that fails isValid, or a users array Gson could not read,
                                // leads to the generic error.
                                if (deserializedInfo != null &&
                                    deserializedInfo.isValid() &&
                                    participants != null
                                ) {
                                    var valid = true
                                    for (participant in participants) {
                                        // Here every member must pass hasOwnerInfo, a different
                                        // check from the one parseParticipants uses. One member
                                        // without owner info rejects the whole response.
                                        valid = valid && participant.hasOwnerInfo()
                                    }
                                    if (valid) {
                                        for (participant in participants) {
                                            // As in parseParticipants, the current user's own
                                            // entry is marked FOLLOWING before delivery.
                                            if (participant.id == DefaultSessionManager.currentUserId) {
                                                participant.followingStatus = FollowingStatus.FOLLOWING
                                            }
                                        }
                                        onResponseReceivedListener.onResponseReceived(
                                            Pair(
                                                deserializedInfo,
                                                participants
                                            ), null
                                        )
                                    } else {
                                        onResponseReceivedListener.onResponseReceived(
                                            null,
                                            error
                                        )
                                    }
                                } else {
                                    onResponseReceivedListener.onResponseReceived(null, error)
                                }
                            } else {
                                onResponseReceivedListener.onResponseReceived(null, error)
                            }
                        } else {
                            onResponseReceivedListener.onResponseReceived(
                                null,
                                RestError(
                                    null,
                                    JOINApplication.appContext.getString(R.string.error_generic)
                                )
                            )
                        }
                    }
                }
            })
    }

    /**
     * Loads one user in the context of chatId by reading the whole body as a single
     * UserWithMultipersonChatInfo. The user is accepted only when hasOwnerInfo is true; otherwise
     * the listener gets the generic error.
     */
    fun getMultipersonChatUserById(
        userId: Int,
        chatId: Int,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        val endpoint = "/v2/users/%d".format(Locale.US, userId)
        val params = "?chatId=${chatId}"
        DefaultRestManager.enqueueSimpleRequest(
            endpoint + params,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(data: Any?, error: RestError?) {
                    if (error != null) {
                        handleError(error, data, onResponseReceivedListener)
                    } else {
                        val gson = GsonHelper.buildDeserializerGson()
                        var userWithOwnerInfo: UserWithMultipersonChatInfo? =
                            null
                        try {
                            // Gson is given the raw body string directly, and any parse failure
                            // leaves userWithOwnerInfo null.
                            userWithOwnerInfo =
                                gson.fromJson(
                                    data as? String,
                                    UserWithMultipersonChatInfo::class.java
                                )
                        } catch (ignored: Exception) {
                        }
                        if (userWithOwnerInfo != null && userWithOwnerInfo.hasOwnerInfo()) {
                            onResponseReceivedListener.onResponseReceived(userWithOwnerInfo, null)
                        } else {
                            onResponseReceivedListener.onResponseReceived(
                                null,
                                RestError(
                                    null,
                                    JOINApplication.appContext.getString(R.string.error_generic)
                                )
                            )
                        }
                    }
                }
            })
    }

    /**
     * Sends name, plus a photo when an image is given, as a multipart request so the Bitmap can be
     * uploaded. Because image has a default value placed before the listener, a caller that omits
     * it must pass the listener by name.
     */
    fun updateChat(
        chatId: Int,
        name: String,
        image: Bitmap? = null,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        val endPoint = "/v2/chats/%d/update".format(Locale.US, chatId)
        val params = mutableMapOf<String, Any?>(
            Pair("name", name)
        )
        // Without an image, the request carries only the name field.
        if (image != null) {
            params["photo"] = image
        }
        DefaultRestManager.postMultipart(
            endPoint,
            params,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(data: Any?, error: RestError?) {
                    if (error != null) {
                        handleError(error, data, onResponseReceivedListener)
                    } else {
                        onResponseReceivedListener.onResponseReceived(data, null)
                    }
                }
            })
    }

    /**
     * leaveChat, markChatAsRead, subscribeChat and unsubscribeChat share one shape: an empty POST
     * to a per-chat action path. On success the raw response is passed through; on failure the
     * error is localized by handleError.
     */
    fun leaveChat(chatId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val endPoint = "/v2/chats/%d/leave".format(Locale.US, chatId)
        DefaultRestManager.post(
            endPoint,
            mapOf(),
            object : OnResponseReceivedListener {
                override fun onResponseReceived(data: Any?, error: RestError?) {
                    if (error != null) {
                        handleError(error, data, onResponseReceivedListener)
                    } else {
                        onResponseReceivedListener.onResponseReceived(data, null)
                    }
                }
            })
    }

    /**
     * No body is sent; the chat id in the path alone selects the chat to mark.
     */
    fun markChatAsRead(chatId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val endPoint = "/v2/chats/%d/markRead".format(Locale.US, chatId)
        DefaultRestManager.post(
            endPoint,
            mapOf(),
            object : OnResponseReceivedListener {
                override fun onResponseReceived(data: Any?, error: RestError?) {
                    if (error != null) {
                        handleError(error, data, onResponseReceivedListener)
                    } else {
                        onResponseReceivedListener.onResponseReceived(data, null)
                    }
                }
            })
    }

    /**
     * subscribeChat and unsubscribeChat differ only in their action path.
     */
    fun subscribeChat(chatId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val endPoint = "/v2/chats/%d/subscribe".format(Locale.US, chatId)
        DefaultRestManager.post(
            endPoint,
            mapOf(),
            object : OnResponseReceivedListener {
                override fun onResponseReceived(data: Any?, error: RestError?) {
                    if (error != null) {
                        handleError(error, data, onResponseReceivedListener)
                    } else {
                        onResponseReceivedListener.onResponseReceived(data, null)
                    }
                }
            })
    }

    fun unsubscribeChat(chatId: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        val endPoint = "/v2/chats/%d/unsubscribe".format(Locale.US, chatId)
        DefaultRestManager.post(
            endPoint,
            mapOf(),
            object : OnResponseReceivedListener {
                override fun onResponseReceived(data: Any?, error: RestError?) {
                    if (error != null) {
                        handleError(error, data, onResponseReceivedListener)
                    } else {
                        onResponseReceivedListener.onResponseReceived(data, null)
                    }
                }
            })
    }

    /**
     * Unlike the other POST helpers, this one skips handleError on failure. The listener therefore
     * gets the server's RestError with its original description.
     */
    fun archiveChat(chatId: Int, onResponseReceivedListener: OnResponseReceivedListener) =
        DefaultRestManager.post(
            "/v2/chats/%d/archive".format(Locale.US, chatId),
            mapOf(),
            object : OnResponseReceivedListener {
                override fun onResponseReceived(data: Any?, error: RestError?) =
                    onResponseReceivedListener.onResponseReceived(data, error)
            })

    /**
     * Starts Firebase observation of messages in chatId and passes lastMessage through to
     * firebaseProvider. The wrapper listener forwards each result and error unchanged.
     */
    fun observeChatMessages(
        lastMessage: MessageChat?,
        chatId: Int,
        onResponseReceivedListener: OnResponseReceivedListener
    ) =
        firebaseProvider.observeChatMessages(
            lastMessage,
            chatId,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(result: Any?, error: RestError?) =
                    onResponseReceivedListener.onResponseReceived(result, error)
            })

    /**
     * Unlike observeChatMessages, the caller's listener goes to firebaseProvider without a
     * wrapper.
     */
    fun observeUserTyping(chatId: Int, onResponseReceivedListener: OnResponseReceivedListener) =
        firebaseProvider.observeUserTyping(chatId, onResponseReceivedListener)

    /**
     * Message and typing observation have separate stop calls, each delegated to the shared
     * firebaseProvider.
     */
    fun stopObservingMessages() = firebaseProvider.stopObservingMessages()

    fun stopObservingTyping() = firebaseProvider.stopObservingTyping()

    /**
     * Parses the chat list in doInBackground and reports the result in onPostExecute. As a nested
     * class without inner, it cannot reach the provider, so the listener rides along in the Pair.
     */
    private class ChatListAsyncTask : CoroutineAsyncTask<Pair<Any?, OnResponseReceivedListener>, Pair<Array<Chat>?, OnResponseReceivedListener>>() {
        override fun doInBackground(params: Pair<Any?, OnResponseReceivedListener>): Pair<Array<Chat>?, OnResponseReceivedListener> {
            val data = params.first
            val listener = params.second
            var chatListObject: JSONObject? = null
            try {
                chatListObject = JSONObject(data as? String)
            } catch (ignored: Exception) {
            }
            // A body that is not JSON, or that lacks a data array, returns Pair(null, listener).
            // onPostExecute turns that into the generic error.
            val chatsJSONArray = chatListObject?.optJSONArray("data")
            if (chatsJSONArray != null) {
                val chatList = ArrayList<Chat>()
                val gson = GsonHelper.buildDeserializerGson()
                for (i in 0 until chatsJSONArray.length()) {
                    val chatObject = chatsJSONArray.getJSONObject(i)
                    // The shared Gson instance is passed to Chat.deserialize. Entries it returns
                    // null for are dropped from the list instead of failing it.
                    val chat = Chat.deserialize(chatObject, gson)
                    if (chat != null) {
                        // Re-parse the last message as the concrete type matching its message type
                        val lastMessage = when (chat.lastMessage?.type) {
                            MessageChatType.STANDARD -> {
                                try {
                                    gson.fromJson(
                                        chatObject.getString("lastMessage"),
                                        StandardMessageChat::class.java
                                    )
                                } catch (ignored: Exception) {
                                    null
                                }
                            }
                            // Reminder and meeting-point messages are read as the base MessageChat
                            // type.
                            MessageChatType.REMINDER_ONE_DAY,
                            MessageChatType.REMINDER_ONE_HOUR,
                            MessageChatType.MEETING_POINT -> {
                                try {
                                    gson.fromJson(chatObject.getString("lastMessage"), MessageChat::class.java)
                                } catch (ignored: Exception) {
                                    null
                                }
                            }
                            else -> {
                                // Every other type is read as UserActionStatusMessageChat,
                                // including a null type when the chat has no last message. A
                                // missing lastMessage key makes getString throw, so the result is
                                // null.
                                try {
                                    gson.fromJson(
                                        chatObject.getString("lastMessage"),
                                        UserActionStatusMessageChat::class.java
                                    )
                                } catch (ignored: Exception) {
                                    null
                                }
                            }
                        }
                        // This overwrites the lastMessage set by Chat.deserialize, so a failed
                        // re-parse leaves the chat with a null lastMessage.
                        chat.lastMessage = lastMessage
                    }
                    if (chat != null) {
                        chatList.add(chat)
                    }
                }
                // The check is all-or-nothing: if any kept chat fails isValid, the whole list is
                // discarded. Example: three chats where the second is invalid yield Pair(null,
                // listener) and a generic error, not two chats. An empty data array passes and is
                // delivered as an empty array.
                var valid = true
                for (chat in chatList) {
                    valid = valid && chat.isValid()
                }
                if (valid) {
                    return Pair(chatList.toTypedArray(), listener)
                } else {
                    return Pair(null, listener)
                }
            } else {
                return Pair(null, listener)
            }
        }

        // A null array always maps to a generic error with a null statusCode. handleError is not
        // involved, because the failure here comes from parsing rather than from the server.
        override fun onPostExecute(result: Pair<Array<Chat>?, OnResponseReceivedListener>) {
            if (result.first != null) {
                result.second.onResponseReceived(result.first, null)
            } else {
                result.second.onResponseReceived(
                    null, RestError(
                        null,
                        JOINApplication.appContext.getString(
                            R.string.error_generic
                        )
                    )
                )
            }
        }
    }
}

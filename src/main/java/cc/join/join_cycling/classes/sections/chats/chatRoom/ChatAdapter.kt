/*
 * Turns the chat room's messages into list rows, pulling every piece of data through
 * ChatAdapterInterface rather than holding a list itself. getItemViewType sorts each position into
 * own, other user, status, typing or loading rows, onCreateViewHolder builds the matching holder,
 * and onBindViewHolder fills it. Rows that show a user bind at once with whatever loadUser returns
 * locally, then bind again when the listener delivers a fetched user. Because holders are
 * recycled, a late response is applied only while the holder still shows the very same message
 * object.
 */
package cc.join.join_cycling.classes.sections.chats.chatRoom

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.chats.ChatMessage.MessageChat
import cc.join.join_cycling.classes.models.chats.ChatMessage.StandardMessageChat
import cc.join.join_cycling.classes.models.chats.ChatMessage.StatusMessageChat
import cc.join.join_cycling.classes.models.chats.ChatMessage.UserActionStatusMessageChat
import cc.join.join_cycling.classes.models.chats.ChatMessage.UserTypingMessageChat
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.views.viewHolders.ChatMessageOtherViewHolder
import cc.join.join_cycling.classes.views.viewHolders.ChatMessageUserViewHolder
import cc.join.join_cycling.classes.views.viewHolders.ChatStatusViewHolder
import cc.join.join_cycling.classes.views.viewHolders.ChatTypingViewHolder
import cc.join.join_cycling.classes.views.viewHolders.LoadingViewHolder

/**
 * Adapter for chat screen's message list
 **/
class ChatAdapter(private val adapterInterface: ChatAdapterInterface?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Creates the corresponding [RecyclerView.ViewHolder] for the given view type
     **/
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            // Each view type maps to one holder class and layout; the types come from
            // getItemViewType.
            SELF_MESSAGE -> ChatMessageUserViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.X, parent, false)
            )
            OTHER_USER_MESSAGE -> ChatMessageOtherViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.W, parent, false)
            )
            TYPING_MESSAGE -> ChatTypingViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.Z, parent, false)
            )
            STATUS_MESSAGE -> ChatStatusViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.Y, parent, false)
            )
            // LOADING inflates its layout, while any other unknown type gets a bare View wrapped
            // in a LoadingViewHolder.
            LOADING -> LoadingViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.l0, parent, false)
            )
            else -> LoadingViewHolder(View(JOINApplication.appContext))
        }

    /**
     * Binds the corresponding data to the [RecyclerView.ViewHolder] at the given position
     **/
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch re-reads the message and checks its class, so a holder whose message has
        // another class than expected, such as a SELF_MESSAGE row made for an unrecognised message
        // type, is left unbound. For own messages a missing interface means the timestamp is
        // shown, the row counts as last in its group and the role is empty.
        when (holder) {
            is ChatMessageUserViewHolder -> (adapterInterface?.getMessage(position) as? StandardMessageChat)?.let { message ->
                holder.bind(
                    message.date,
                    message.message,
                    adapterInterface?.shouldShowTimestamp(position) ?: true,
                    adapterInterface?.isLastInGroup(position) ?: true,
                    adapterInterface?.getUserRole(DefaultSessionManager.currentUserId) ?: ""
                )
            }
            is ChatMessageOtherViewHolder -> (adapterInterface?.getMessage(position) as? StandardMessageChat)?.let { message ->
                bindOtherMessageViewHolder(holder, message, position)
            }
            is ChatStatusViewHolder -> {
                // Both status kinds share one holder; user action messages go through the user
                // lookup, other status messages get a status text and a click handler.
                when (val message = adapterInterface?.getMessage(position)) {
                    is UserActionStatusMessageChat -> bindUserStatusViewHolder(holder, message, position)
                    is StatusMessageChat -> bindStatusMessage(holder, message, position)
                    else -> {}
                }
            }
            is ChatTypingViewHolder -> (adapterInterface?.getMessage(position) as? UserTypingMessageChat)?.let {
                bindTypingMessage(holder, it)
            }
        }
    }

    /**
     * Nothing is bound when the message has no user.
     */
    private fun bindOtherMessageViewHolder(holder: ChatMessageOtherViewHolder, message: StandardMessageChat, position: Int) {
        message.user?.let { user ->
            val localUser = adapterInterface?.loadUser(user.id,
                object : OnResponseReceivedListener {
                    override fun onResponseReceived(response: Any?, error: RestError?) {
                        // Drops the response if the holder was recycled or the list shifted so
                        // that it no longer shows this message.
                        if (!isBoundTo(holder, message)) return
                        (response as? User)?.let { datasourceUser ->
                            bindOtherMessageWithUser(holder, message, datasourceUser, position)
                        } ?: run {
                            // A response without a User binds a placeholder name from resources
                            // with no avatar, real name, role or click handler.
                            holder.bind(
                                message.date,
                                null,
                                JOINApplication.appContext.getString(R.string.r2),
                                null,
                                null,
                                null,
                                message.message,
                                adapterInterface?.shouldShowTimestamp(position) ?: true,
                                adapterInterface?.isLastInGroup(position) ?: true
                            )
                        }
                    }
                }
            )

            // Binds immediately with the locally known user, which may be null until the response
            // arrives.
            bindOtherMessageWithUser(holder, message, localUser, position)
        }
    }

    /**
     * Clicks open the user only when one is known; the final argument flags that no user is
     * available.
     */
    private fun bindOtherMessageWithUser(
        holder: ChatMessageOtherViewHolder,
        message: StandardMessageChat,
        user: User?,
        position: Int
    ) {
        val onClickListener = View.OnClickListener {
            user?.let {
                adapterInterface?.onUserClicked(it.id)
            }
        }

        holder.bind(
            message.date,
            user?.getThumbnailUrl(),
            user?.getDisplayName(),
            user?.name,
            adapterInterface?.getUserRole(user?.id),
            onClickListener,
            message.message,
            adapterInterface?.shouldShowTimestamp(position) ?: true,
            adapterInterface?.isLastInGroup(position) ?: true,
            user == null
        )
    }

    /**
     * Plain status messages get their text and status label from the interface, and a click
     * reports the message itself back.
     */
    private fun bindStatusMessage(holder: ChatStatusViewHolder, message: StatusMessageChat, position: Int) {
        val onClickListener = View.OnClickListener {
            adapterInterface?.onStatusMessageClicked(message)
        }

        holder.bind(
            message.date,
            adapterInterface?.buildMessageText(message),
            adapterInterface?.getStatusText(message),
            onClickListener,
            adapterInterface?.shouldShowTimestamp(position) ?: true
        )
    }

    /**
     * Typing rows without a user id are not bound.
     */
    private fun bindTypingMessage(holder: ChatTypingViewHolder, message: UserTypingMessageChat) {
        message.userId?.let { userId ->
            val localUser = adapterInterface?.loadUser(userId, object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    // Besides the recycle check, the user id is compared again so a response for a
                    // different user than the message now names is ignored.
                    if (!isBoundTo(holder, message) || message.userId != userId) return
                    (response as? User)?.let { datasourceUser ->
                        bindTypingUser(holder, datasourceUser)
                    }
                }
            })

            bindTypingUser(holder, localUser)
        }
    }

    /**
     * Identity (===) rather than equality is used, so only the exact message object bound earlier
     * counts; NO_POSITION covers holders that are not currently placed in the adapter.
     */
    private fun isBoundTo(holder: RecyclerView.ViewHolder, message: Any): Boolean {
        val current = holder.bindingAdapterPosition
        return current != RecyclerView.NO_POSITION && adapterInterface?.getMessage(current) === message
    }

    /**
     * Only avatar and short name are shown for a typing user; both are null while the user is
     * unknown.
     */
    private fun bindTypingUser(holder: ChatTypingViewHolder, user: User?) {
        val onClickListener = View.OnClickListener {
            user?.let {
                adapterInterface?.onUserClicked(it.id)
            }
        }

        holder.bind(
            user?.getThumbnailUrl(),
            user?.name,
            onClickListener
        )
    }

    /**
     * Same two-step binding as for other users' messages, applied to status rows about a user's
     * action.
     */
    private fun bindUserStatusViewHolder(holder: ChatStatusViewHolder, message: UserActionStatusMessageChat, position: Int) {
        message.user?.let { user ->
            val localUser = adapterInterface?.loadUser(user.id,
                object : OnResponseReceivedListener {
                    override fun onResponseReceived(response: Any?, error: RestError?) {
                        if (!isBoundTo(holder, message)) return
                        (response as? User)?.let { datasourceUser ->
                            bindUserStatusMessage(holder, message, datasourceUser, position)
                        } ?: run {
                            // Without a fetched user the row keeps the built text but has no
                            // avatar or click handler.
                            holder.bind(
                                message.date,
                                adapterInterface?.buildMessageText(message),
                                null,
                                null,
                                adapterInterface?.shouldShowTimestamp(position) ?: true
                            )
                        }
                    }
                }
            )

            bindUserStatusMessage(holder, message, localUser, position)
        }
    }

    private fun bindUserStatusMessage(
        holder: ChatStatusViewHolder,
        message: UserActionStatusMessageChat,
        user: User?,
        position: Int
    ) {
        val onClickListener = View.OnClickListener {
            user?.let {
                adapterInterface?.onUserClicked(it.id)
            }
        }

        holder.bind(
            message.date,
            adapterInterface?.buildMessageText(message),
            user?.getThumbnailUrl(),
            onClickListener,
            adapterInterface?.shouldShowTimestamp(position) ?: true,
            user == null
        )
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    override fun getItemCount(): Int = adapterInterface?.getMessageCount() ?: 0

    /**
     * Returns the view type of the item at position for the purposes of view recycling.
     *
     * @param position position to query.
     * @return integer value identifying the type of the view needed to represent the item at position.
     * Type codes need not be contiguous.
     */
    override fun getItemViewType(position: Int): Int {
        // A null message, including every position when no interface is set, becomes a LOADING
        // row. Example: a StandardMessageChat whose user id isOwnMessage accepts gives 0,
        // otherwise 1, and a null user id is passed on as null for isOwnMessage to decide. Any
        // other message class falls to SELF_MESSAGE.
        adapterInterface?.getMessage(position)?.let { message ->
            return when (message) {
                is StandardMessageChat -> if (adapterInterface?.isOwnMessage(message.user?.id) == true) {
                    SELF_MESSAGE
                } else {
                    OTHER_USER_MESSAGE
                }
                is StatusMessageChat -> STATUS_MESSAGE
                is UserTypingMessageChat -> TYPING_MESSAGE
                else -> SELF_MESSAGE
            }
        } ?: run {
            return LOADING
        }
    }

    /**
     * Codes 0 to 4 are only compared with each other inside this adapter.
     */
    companion object {
        // View types of the message list items
        const val SELF_MESSAGE = 0
        const val OTHER_USER_MESSAGE = 1
        const val TYPING_MESSAGE = 2
        const val STATUS_MESSAGE = 3
        const val LOADING = 4
    }
}

/*
 * Binds chats to ChatViewHolder rows. It asks ChatListAdapterInterface for the count, the chat at
 * each position and each chat's title and image URL, and routes row taps back to it. The chat's
 * concrete type picks the bind method: individual chats show the other user, ride chats show the
 * ride, multiperson chats show their own name and thumbnail, and group chats show the group with
 * its icon. Without an interface the list is empty.
 */
package cc.join.join_cycling.classes.sections.chats.chatList

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.toChatTimeString
import cc.join.join_cycling.classes.models.chats.GroupChat
import cc.join.join_cycling.classes.models.chats.IndividualChat
import cc.join.join_cycling.classes.models.chats.MultipersonChat
import cc.join.join_cycling.classes.models.chats.RideChat
import cc.join.join_cycling.classes.views.viewHolders.ChatViewHolder

class ChatListAdapter(
    private val adapterInterface: ChatListAdapterInterface?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Reports zero rows when no interface was supplied.
     */
    override fun getItemCount(): Int = adapterInterface?.getCount() ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val safeAdapterInterface = adapterInterface ?: return
        // Returns early if the count has dropped to or below this position since layout, so
        // getChat is not asked for a position past the end.
        if (position >= safeAdapterInterface.getCount()) return
        val viewHolder = holder as? ChatViewHolder ?: return

        // A null chat returns early, before any binding or click listener is set.
        val chat = safeAdapterInterface.getChat(position) ?: return
        // This is null when the chat has no last message or that message has no date, and the bind
        // methods then receive null.
        val dateString = chat.lastMessage?.date?.toChatTimeString()

        // A chat of any other subtype matches no branch and is not bound, but it still gets the
        // click listener below.
        when (chat) {
            is IndividualChat -> {
                val user = chat.user
                viewHolder.bindIndividualChat(
                    user?.getThumbnailUrl(),
                    user?.getInitials(),
                    user?.name,
                    dateString,
                    safeAdapterInterface.getChatImageUrl(chat),
                    chat.unreadMessagesCount
                )
            }

            is RideChat -> {
                val ride = chat.ride
                // The ride's name and description are null when the chat has no ride. The title
                // and image URL still come from the interface.
                viewHolder.bindNoImage(
                    ride?.name,
                    ride?.desc,
                    dateString,
                    safeAdapterInterface.getChatTitle(chat),
                    safeAdapterInterface.getChatImageUrl(chat),
                    chat.unreadMessagesCount
                )
            }

            is MultipersonChat -> {
                viewHolder.bindMultipersonChat(
                    chat.thumbnailUrl,
                    chat.name,
                    chat.formattedName,
                    dateString,
                    safeAdapterInterface.getChatTitle(chat),
                    safeAdapterInterface.getChatImageUrl(chat),
                    chat.unreadMessagesCount
                )
            }

            is GroupChat -> {
                val group = chat.group
                // The group's name, description and icon thumbnail are each null when the chat has
                // no group.
                viewHolder.bindWithAvatar(
                    group?.name,
                    group?.description,
                    group?.getIconThumbUrl(),
                    dateString,
                    safeAdapterInterface.getChatTitle(chat),
                    safeAdapterInterface.getChatImageUrl(chat),
                    chat.unreadMessagesCount
                )
            }
        }

        // Passes the chat object from this bind along with its position, so the receiver does not
        // need to look it up again.
        viewHolder.itemView.setOnClickListener {
            safeAdapterInterface.onChatClick(position, chat)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.V, parent, false)
        return ChatViewHolder(view)
    }
}

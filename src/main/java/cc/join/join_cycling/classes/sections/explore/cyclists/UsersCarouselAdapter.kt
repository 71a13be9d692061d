/*
 * Shows user cards in a carousel, taking the count and each user from a UsersCarouselInterface
 * instead of holding a list. Each card shows name, initials, large photo, distance and following
 * status. The follow button first sets the card to PENDING for a private user or FOLLOWING
 * otherwise, then passes the tap and this adapter to the listener. Card taps go to onUserClicked.
 */
package cc.join.join_cycling.classes.sections.explore.cyclists

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.views.viewHolders.UserCardViewHolder

open class UsersCarouselAdapter(
    protected val listener: UsersCarouselInterface?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.P, parent, false)
        return UserCardViewHolder(view)
    }

    override fun getItemCount(): Int = listener?.getCount() ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null user still binds, with every field null. The position check compares against the
        // count the listener reports now.
        if (holder is UserCardViewHolder && position < itemCount) {
            val user = listener?.getItem(position)
            holder.bind(user?.name, user?.getInitials(), user?.getBigPhotoUrl(), user?.distanceFromUser, user?.followingStatus)

            holder.setFollowClickListener {
                val newStatus = if (user?.isPrivate == true) FollowingStatus.PENDING else FollowingStatus.FOLLOWING
                holder.updateFollowStatus(newStatus)
                listener?.onFollowRequested(position, user, this)
            }

            holder.itemView.setOnClickListener {
                listener?.onUserClicked(position, user)
            }
        }
    }

}

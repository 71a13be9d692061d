/*
 * Renders each member of a multiperson chat as a follow-people row. The adapter keeps no list of
 * its own: it reads the count and each user by position from MultipersonChatDetailAdapterInterface
 * and reports row and follow taps back through it. The interface must therefore return a count
 * that matches the positions it can serve.
 */
package cc.join.join_cycling.classes.sections.chats.chatDetail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.views.viewHolders.FollowPeopleViewHolder

class MultipersonChatDetailListAdapter(
    private val mInterface: MultipersonChatDetailAdapterInterface
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return mInterface.getCount()
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // onCreateViewHolder only ever builds FollowPeopleViewHolder, so this cast succeeds for
        // rows created by this adapter.
        val userViewHolder = viewHolder as? FollowPeopleViewHolder ?: return
        val user = mInterface.getUser(position)

        if (user != null) {
            // The signed-in user is shown with its own label instead of the name
            val displayName =
                if (DefaultSessionManager.currentUserId == user.id) {
                    JOINApplication.instance.getString(R.string.Q1)
                } else {
                    user.name
                }

            val cellInfo = FollowPeopleViewHolder.CellInfo(
                displayName!!,
                user.getThumbnailUrl(),
                user.getInitials(),
                user.followingStatus,
                if (user.isOwner == true) {
                    JOINApplication.instance.getString(R.string.N1)
                } else {
                    ""
                }
            )

            userViewHolder.bind(cellInfo)
            userViewHolder.itemView.background =
                ContextCompat.getDrawable(JOINApplication.instance, R.drawable.R0)
            // The button status changes locally before the interface is told. Private accounts
            // show PENDING, and all others show FOLLOWING.
            userViewHolder.setFollowClickListener {
                userViewHolder.setFollowStatus(
                    if (user.isPrivate == true) {
                        FollowingStatus.PENDING
                    } else {
                        FollowingStatus.FOLLOWING
                    }
                )
                // Hands over the position captured at bind time together with the user object.
                mInterface.onFollowClick(position, user)
            }
        }
        // This is set outside the null check, so every row reports its position on tap, including
        // a row with no user.
        userViewHolder.itemView.setOnClickListener {
            mInterface.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Every row uses the same layout and holder, whatever the viewType.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.c0, parent, false)
        return FollowPeopleViewHolder(view)
    }
}

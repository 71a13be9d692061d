/*
 * Feeds a RecyclerView of header rows, user rows with a follow button, and loading rows, asking a
 * UsersListAdapterInterface for the count, view type and content of each position. getItemViewType
 * picks the row kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * the row and wires its clicks, which report back to the same interface.
 */
package cc.join.join_cycling.classes.sections.common.usersList

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.views.viewHolders.FollowPeopleViewHolder
import cc.join.join_cycling.classes.views.viewHolders.HeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.LoadingViewHolder

open class UsersListAdapter(adapterInterface: UsersListAdapterInterface) : RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    private val adapterInterface: UsersListAdapterInterface? = adapterInterface

    /**
     * Loading holders get no binding; only header and user holders are filled. The row click
     * listener is set again on each bind, replacing the one from the holder's previous position.
     */
    override fun onBindViewHolder(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder, i: Int) {
        when {
            viewHolder is HeaderViewHolder -> viewHolder.bind(adapterInterface?.getHeaderTitle(i))
            viewHolder is FollowPeopleViewHolder -> {
                viewHolder.bind(adapterInterface?.getCellInfo(i))
                viewHolder.setFollowClickListener { onFollowClick(i, viewHolder) }
                viewHolder.itemView.setOnClickListener { onRowClick(i) }
            }
        }
    }

    /**
     * Marks the follow button first and then hands the user to updateUser. A user whose isPrivate
     * is true shows PENDING, and false or null shows FOLLOWING. Nothing happens when getUser
     * returns null. The cast holds because this is only wired in the FollowPeopleViewHolder
     * branch.
     */
    private fun onFollowClick(i: Int, viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder) {
        adapterInterface?.getUser(i)?.let {
            // Private users need to accept the request first
            val followingStatus: FollowingStatus = if (it.isPrivate == true) FollowingStatus.PENDING else FollowingStatus.FOLLOWING
            (viewHolder as FollowPeopleViewHolder).setFollowStatus(followingStatus)
            adapterInterface.updateUser(i, it)
        }
    }

    private fun onRowClick(i: Int) {
        adapterInterface?.onUserClick(i)
    }

    /**
     * Any view type other than 0 or 1 gets a loading row, so the fallback type 2 and unknown
     * values both land here.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return when (i) {
            HEADER_ITEM_TYPE -> HeaderViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.cell_header, viewGroup, false))
            USER_ITEM_TYPE -> FollowPeopleViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.cell_follow_people, viewGroup, false))
            else -> LoadingViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.cell_loading, viewGroup, false))
        }
    }

    override fun getItemViewType(i: Int): Int {
        val it = adapterInterface?.getItemViewType(i)
        return it ?: LOADING_ITEM_TYPE
    }

    override fun getItemCount(): Int {
        val it = adapterInterface?.usersCount()
        return it ?: 0
    }

    /**
     * Row kinds. The interface's getItemViewType must return these numbers, because any other
     * value becomes a loading row.
     */
    companion object {
        private const val HEADER_ITEM_TYPE = 0
        private const val USER_ITEM_TYPE = 1
        private const val LOADING_ITEM_TYPE = 2
    }
}

/*
 * Turns users supplied by a SearchPeopleAdapterInterface into RecyclerView rows. The adapter keeps
 * no list of its own: the count and each position's user come from the listener, and the view type
 * is chosen per position. A null user becomes a loading row. Any other user becomes a follow row,
 * and its taps and follow button report back through the same listener.
 */
package cc.join.join_cycling.classes.sections.explore.cyclists

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.views.viewHolders.FollowPeopleViewHolder
import cc.join.join_cycling.classes.views.viewHolders.LoadingViewHolder

class SearchPeopleAdapter(mInterface: SearchPeopleAdapterInterface) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val listener: SearchPeopleAdapterInterface? = mInterface

    override fun getItemCount(): Int = listener?.getCount() ?: 0

    // A null entry stands for the loading footer (view type 1)
    override fun getItemViewType(position: Int): Int {
        val user = listener?.getUserAt(position)
        return if (user == null) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.V, parent, false)
            FollowPeopleViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.f0, parent, false)
            LoadingViewHolder(view)
        }

    /**
     * Returns early for a null user or a loading holder, so the footer row gets no binding or
     * click listeners.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val listener = listener ?: return
        val user = listener.getUserAt(position) ?: return
        // The safe cast guards against a recycled loading holder being handed a user row.
        val cyclistHolder = holder as? FollowPeopleViewHolder ?: return

        cyclistHolder.itemView.setOnClickListener {
            listener.onItemSelected(position, user)
        }

        val cellInfo = FollowPeopleViewHolder.CellInfo(
            user.getDisplayName(),
            user.getThumbnailUrl(),
            user.getInitials(),
            user.followingStatus
        )

        cyclistHolder.bind(cellInfo)

        // The button state changes at once, before any request is made. A private user shows
        // PENDING and anyone else FOLLOWING. The presenter reverts the row with notifyItemChanged
        // if the follow call fails.
        cyclistHolder.setFollowClickListener {
            val newStatus = if (user.isPrivate == true) FollowingStatus.PENDING else FollowingStatus.FOLLOWING
            cyclistHolder.setFollowStatus(newStatus)
            listener.onClickFollowButton(position, user)
        }

        cyclistHolder.itemView.setOnClickListener {
            listener.onItemSelected(position, user)
        }
    }
}

/*
 * Shows a selectable user list beneath two fixed header rows in a RecyclerView. Rows 0 and 1 get
 * view types 2 and 3 and their own holders. Every later position is shifted down by two and handed
 * to the parent adapter. Tapping the action on the first header forwards to the listener's
 * shareInvite.
 */
package cc.join.join_cycling.classes.sections.common.invitePeople.following.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.sections.common.usersList.UsersSelectionAdapter
import cc.join.join_cycling.classes.views.viewHolders.GeneralHeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.HeaderViewHolder

class InvitePeopleFollowingAdapter(mInterface: InvitePeopleAdapterInterface, private var headerText: String?): UsersSelectionAdapter(mInterface) {

    /**
     * This is the same object as the interface passed to the parent, kept with the narrower type
     * so the header can call shareInvite.
     */
    private val shareListener: InvitePeopleAdapterInterface?

    companion object {
    }

    init {
        shareListener = mInterface
    }

    private fun onHeaderClick(adapter: InvitePeopleFollowingAdapter, view: View) {
        adapter.shareListener?.shareInvite()
    }

    // Two header rows precede the users.
    override fun getItemCount(): Int {
        return super.getItemCount() + 2
    }

    override fun getItemViewType(position: Int): Int {
        when (position) {
            0 -> {
                return 2
            }
            1 -> {
                return 3
            }
        }
        // For example, position 5 asks the parent for user index 3.
        return super.getItemViewType(position - 2)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Rows are told apart by holder class, not by position. User positions are shifted by two
        // so the parent sees indexes that start at 0.
        if (holder is GeneralHeaderViewHolder) {
            holder.bind(headerText, JOINApplication.appContext.getString(R.string.S0))

            holder.setActionClickListener { view ->
                onHeaderClick(this, view)
            }
        } else if (holder is HeaderViewHolder) {
            holder.bind(JOINApplication.appContext.getString(R.string.W4))
        }
        else {
            super.onBindViewHolder(holder, position - 2)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder
        // Types 2 and 3 are claimed here, so a parent user row type equal to either would be built
        // as a header instead.
        when (type) {
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.W, parent, false)
                viewHolder = GeneralHeaderViewHolder(view)
            }
            3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.e0, parent, false)
                viewHolder = HeaderViewHolder(view)
            }
            else -> {
                viewHolder = super.onCreateViewHolder(parent, type)
            }
        }
        return viewHolder
    }
}

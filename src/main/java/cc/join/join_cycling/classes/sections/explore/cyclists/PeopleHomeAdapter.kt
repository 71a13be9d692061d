/*
 * Shows users in two sections of a RecyclerView, asking a PeopleHomeAdapterInterface for every
 * count, user, title and the top view on each call instead of keeping them. getItemCount,
 * getItemViewType and bindFollowCell all work out the same layout from the two section sizes: an
 * empty cell at 0, a header at 1, the first section's users, then a header and the second
 * section's rows. onCreateViewHolder picks a holder by view type and onBindViewHolder fills it by
 * holder class, so the type given for a position decides how that position is bound.
 */
package cc.join.join_cycling.classes.sections.explore.cyclists

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.views.viewHolders.EmptyViewHolder
import cc.join.join_cycling.classes.views.viewHolders.FollowPeopleViewHolder
import cc.join.join_cycling.classes.views.viewHolders.HeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.NoDataViewHolder

class PeopleHomeAdapter(callback: PeopleHomeAdapterInterface) : RecyclerView.Adapter<ViewHolder>() {
    private val callback: PeopleHomeAdapterInterface? = callback

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder: ViewHolder = when (viewType) {
            TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.e0, parent, false)
                HeaderViewHolder(view)
            }
            TYPE_EMPTY_CELL -> {
                // The callback may supply its own view for the top cell; without one, a blank View
                // takes its place.
                val emptyView: View = callback?.getEmptyView() ?: View(parent.getContext())
                EmptyViewHolder(emptyView)
            }
            TYPE_NO_DATA_CELL -> {
                val noDataView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.h0, parent, false)
                NoDataViewHolder(noDataView)
            }
            else -> {
                val cellView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.V, parent, false)
                FollowPeopleViewHolder(cellView)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when {
            holder is HeaderViewHolder -> {
                // The adapter position is passed so the callback can give each of the two headers
                // its own title.
                holder.bind(callback?.getHeaderTitle(position), false, false)
            }
            holder is FollowPeopleViewHolder -> {
                bindFollowCell(holder, position)
            }
            holder is NoDataViewHolder -> {
                // The no-data texts come from string resources through the application context,
                // not from the callback.
                val noDataTitle = JOINApplication.getAppContext().getString(R.string.P1)
                val noDataMessage = JOINApplication.getAppContext().getString(R.string.O1)
                holder.bind(noDataTitle, noDataMessage)
            }
        }
    }

    /**
     * With 3 first-section users and 2 second-section users this gives 1 + (3 + 1) + (1 + 2) = 8
     * rows. A second count of 0 still gives its header plus one no-data row, while null drops the
     * second section entirely.
     */
    override fun getItemCount(): Int {
        val firstCount = callback?.getFirstSectionSize() ?: 0
        val secondCount = callback?.getSecondSectionCount()
        val safeSecond = when {
            secondCount == null -> 0
            secondCount == 0 -> 1 // a single no-data row
            else -> secondCount
        }
        // Header and users of the first section only when it has users
        val firstSection = if (firstCount > 0) firstCount + 1 else 0
        // Header and rows of the second section only when a count is provided
        val secondSection = if (secondCount == null) 0 else (1 + safeSecond)
        // The leading 1 is the empty cell
        return 1 + firstSection + secondSection
    }

    /**
     * Order matters: when the second count is 0, the second header at firstCount + 2 also meets
     * the no-data test, so the header check must come first. With 3 first users and a second count
     * of 0, position 5 is a header and position 6 is the no-data row.
     */
    override fun getItemViewType(position: Int): Int {
        val secondCount = callback?.getSecondSectionCount()
        return when {
            position == POSITION_EMPTY_CELL -> TYPE_EMPTY_CELL
            isSeparatorPosition(position) -> TYPE_HEADER
            secondCount == 0 && position >= (callback?.getFirstSectionSize() ?: 0) + 2 -> TYPE_NO_DATA_CELL
            else -> TYPE_CELL
        }
    }

    private fun onCellClick(position: Int, user: User?, view: View) {
        this.callback?.onUserClicked(position, user)
    }

    private fun onFollowButtonClick(
        user: User?,
        holder: FollowPeopleViewHolder,
        position: Int,
        view: View
    ) {
        // The button shows the new status before the callback is told: PENDING for a private user,
        // FOLLOWING otherwise.
        holder.setFollowStatus(
            if (user?.isPrivate == true) FollowingStatus.PENDING else FollowingStatus.FOLLOWING
        )
        // The adapter is passed along so the callback can act on it once the request is handled.
        this.callback?.onFollowRequested(position, user, this)
    }

    private fun isSeparatorPosition(position: Int): Boolean {
        val firstCount = callback?.getFirstSectionSize() ?: 0
        // When the first section is empty there is no separate second header, and position 1 heads
        // the second section instead.
        return position == 1 || (firstCount > 0 && position == (2 + firstCount))
    }

    private fun bindFollowCell(holder: FollowPeopleViewHolder, position: Int) {
        val firstCount = callback?.getFirstSectionSize() ?: 0
        // Positions before the end of the first section map to its users, the rest to the
        // second section after skipping the empty cell and the headers
        val user = if (position < firstCount + 2) {
            // First-section users start after the empty cell and the header, so position 2 is
            // index 0.
            val idx = position - 2
            callback?.getFirstSectionUser(idx)
        } else {
            // Subtracts the empty cell, then the first section's users plus its header when
            // present, then the second header. With 3 first users, position 6 gives 6 - 1 - 4 - 1
            // = 0; with no first users, position 2 gives 0.
            val idxSecond = position - 1 - (if (firstCount > 0) firstCount + 1 else 0) - 1
            callback?.getSecondSectionUser(idxSecond)
        }
        val cellInfo = FollowPeopleViewHolder.CellInfo(
            name = user?.getDisplayName(),
            initials = user?.getThumbnailUrl(),
            imageUrl = user?.getInitials(),
            followStatus = user?.followingStatus
        )
        holder.bind(cellInfo)
        holder.setFollowClickListener { v -> onFollowButtonClick(user, holder, position, v) }
        // The row listener is set again on every bind, so a recycled holder reports its current
        // position and user.
        holder.itemView.setOnClickListener { v -> onCellClick(position, user, v) }
    }

    companion object {
        // Position of the empty cell at the top of the list
        private const val POSITION_EMPTY_CELL = 0
        /**
         * View types are separate from positions; TYPE_CELL covers the user rows of both sections.
         */
        private const val TYPE_CELL = 0
        private const val TYPE_HEADER = 1
        private const val TYPE_EMPTY_CELL = 2
        private const val TYPE_NO_DATA_CELL = 3
    }
}

/*
 * Adds an optional header row above the rows of UsersListAdapter. The listener decides whether the
 * header exists and what type each row is. With a header the count grows by one and user positions
 * shift down by one; e.g. with a header and 5 users, position 3 binds user index 2. With a null
 * listener there is no header and every row has type 2.
 */
package cc.join.join_cycling.classes.sections.groups.participants

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.sections.common.usersList.UsersListAdapter
import cc.join.join_cycling.classes.sections.common.usersList.UsersListAdapterInterface
import cc.join.join_cycling.classes.views.viewHolders.GeneralHeaderViewHolder

class GroupParticipantsListAdapter(userListAdapterInterface: UsersListAdapterInterface,
                                   private val listener: GroupParticipantsListAdapterInterface?)
    : UsersListAdapter(userListAdapterInterface) {

    override fun getItemCount(): Int = super.getItemCount() + (if (listener?.hasHeader() == true) 1 else 0)

    // 2 is the plain user row type
    override fun getItemViewType(position: Int): Int = listener?.getItemViewType(position) ?: 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 3 is the header row type
        return if (viewType == 3) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.W, parent, false)
            GeneralHeaderViewHolder(view)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header is recognised by its holder class rather than by its position, and its action
        // button forwards to onHeaderActionClick.
        if (holder is GeneralHeaderViewHolder) {
            holder.bind(listener?.getHeaderTitle(), listener?.getHeaderSubtitle())
            holder.setActionClickListener { onActionClick(it) }
        } else {
            super.onBindViewHolder(holder, position - (if (listener?.hasHeader() == true) 1 else 0))
        }
    }

    private fun onActionClick(view: View) {
        listener?.onHeaderActionClick()
    }
}

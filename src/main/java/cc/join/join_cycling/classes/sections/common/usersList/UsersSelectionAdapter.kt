/*
 * Shows a selectable list of users in a RecyclerView, reading the count, each user and its
 * checkbox state from the listener. A position with a null user renders as a loading row. Every
 * other position binds a selection row, and a click on it reports the position and the user back
 * to the listener.
 */
package cc.join.join_cycling.classes.sections.common.usersList

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.viewHolders.LoadingViewHolder
import cc.join.join_cycling.classes.views.viewHolders.UserSelectionViewHolder

open class UsersSelectionAdapter(private val listener: UsersSelectionAdapterInterface?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        // A null listener makes the list empty.
        return listener?.getUserCount() ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // View type 0 is a user row and 1 is a loading row, matching onCreateViewHolder.
        if (listener?.getUserAt(position) != null) {
            return 0
        }

        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Ignore positions outside the list
        if (position >= (listener?.getUserCount() ?: 0)) return

        // Loading rows need no binding.
        val viewHolder = holder as? UserSelectionViewHolder ?: return
        listener?.getUserAt(position)?.let { user ->

            viewHolder.bind(user.getDisplayName(), user.getThumbnailUrl(), user.getInitials(), listener.getCheckboxStatus(position))
            // The click uses the position captured at bind time and fetches the user again when it
            // fires.
            viewHolder.itemView.setOnClickListener { view -> onItemClick(position, view) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.q0, parent, false)
            UserSelectionViewHolder(view)
        }
        else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.f0, parent, false)
            LoadingViewHolder(view)
        }
    }

    //region     Member Helpers
    private fun onItemClick(position: Int, view: View) {
        listener?.let { safeListener ->
            safeListener.onItemSelected(position, safeListener.getUserAt(position))
        }
    }
    //endregion
}

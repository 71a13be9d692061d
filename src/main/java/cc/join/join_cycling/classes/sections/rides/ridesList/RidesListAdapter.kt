/*
 * Shows rides from a RidesListAdapterInterface and keeps no data of its own: the row count, the
 * footer flag, each row's cell info and click handling are all asked of the listener when needed.
 * If the listener reports a footer, the last row is given the loading type and inflated as a
 * LoadingViewHolder. Every other row becomes a RideViewHolder bound from the listener's cell info.
 */
package cc.join.join_cycling.classes.sections.rides.ridesList

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.viewHolders.LoadingViewHolder
import cc.join.join_cycling.classes.views.viewHolders.RideViewHolder

class RidesListAdapter(mInterface: RidesListAdapterInterface) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is held as nullable, so each use goes through a safe call, and a null listener yields
     * zero rows.
     */
    private val listener: RidesListAdapterInterface? = mInterface

    /**
     * The footer row is counted inside getCount. For example, a count of 11 with a footer gives
     * ride rows 0 to 9 and a loading row at 10.
     */
    override fun getItemCount(): Int = listener?.getCount() ?: 0

    // The last row becomes a loading footer while more rides are expected
    override fun getItemViewType(position: Int): Int =
        if (listener == null) TYPE_NORMAL
        else if (position == listener.getCount() - 1 && listener.hasFooter()) TYPE_LOADING
        else TYPE_NORMAL

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position >= itemCount) return

        // Loading rows are left as inflated and are not bound.
        if (getItemViewType(position) == TYPE_NORMAL) {
            // A holder that is not a RideViewHolder is skipped without error.
            val rideViewHolder = holder as? RideViewHolder
            val info = listener?.getCellInfo(position)
            if (info != null && rideViewHolder != null) {
                rideViewHolder.bind(info)
            }

            // The click listener is set even when the cell info is null, and it passes the
            // position as it was when the row was bound.
            rideViewHolder?.itemView?.setOnClickListener { listener?.onItemClick(position) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_LOADING -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.f0, parent, false)
                LoadingViewHolder(view)
            }
            TYPE_NORMAL -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.j0, parent, false)
                RideViewHolder(view)
            }
            else -> RideViewHolder(View(JOINApplication.appContext))
        }
    }

    companion object {
        /**
         * These two values are shared by getItemViewType and onCreateViewHolder.
         */
        private const val TYPE_NORMAL = 0
        private const val TYPE_LOADING = 1
    }
}

/*
 * Turns routes supplied through callbacks into RecyclerView rows and can make the last row a
 * loading indicator while more routes remain. The adapter keeps no list. The row count, the data
 * for each row, the paging flag and row clicks all go through the callback object. getItemViewType
 * picks 1 for the loading row and 0 for a route row, and onCreateViewHolder inflates the matching
 * holder.
 */
package cc.join.join_cycling.classes.sections.route.routesList

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.viewHolders.LoadingViewHolder
import cc.join.join_cycling.classes.views.viewHolders.RouteViewHolder

class RoutesListAdapter(mInterface: RoutesListAdapterInterface) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val callbacks: RoutesListAdapterInterface = mInterface

    override fun getItemCount(): Int {
        return callbacks.getRouteCount()
    }

    override fun getItemViewType(position: Int): Int {
        // The loading row takes the last route position rather than being added after it, because
        // getItemCount adds nothing for it. For example, with 5 routes and more to come, position
        // 4 has type 1, and only positions 0 to 3 show route data.
        return if (position == callbacks.getRouteCount() - 1 && callbacks.hasMoreItems())
            1
        else
            0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position >= itemCount) {
            return
        }

        val viewType = getItemViewType(position)
        if (viewType == 0) {
            // The safe cast and safe calls mean a holder of another type is left untouched instead
            // of throwing.
            val routeViewHolder = holder as? RouteViewHolder
            val cellInfo = callbacks.getCellInfo(position)
            // A null CellInfo leaves the holder showing whatever it was last bound with, but the
            // click listener is still set.
            if (cellInfo != null) {
                routeViewHolder?.bind(cellInfo)
            }
            // The lambda captures the position at bind time, so the click reports the index this
            // row had when it was last bound.
            routeViewHolder?.itemView?.setOnClickListener {
                callbacks.onItemClick(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            LoadingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.f0, parent, false))
        } else {
            RouteViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.k0, parent, false))
        }
    }

    companion object
}

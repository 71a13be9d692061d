/*
 * Shows events in a RecyclerView by asking the listener for the row count and for per-row cell
 * data, and reports each row tap back to it by index. Every row is inflated into an
 * EventViewHolder whatever the view type, and a null listener makes the list empty.
 */
package cc.join.join_cycling.classes.sections.events.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.viewHolders.EventViewHolder

class EventsListAdapter(
    private val listener: EventsListAdapterInterface?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        // The count is read from the listener on every call and is not cached, so the adapter
        // always mirrors the listener's current size.
        return this.listener?.getCount() ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemCount: Int = this.listener?.getCount() ?: 0

        // Skips a bind for a row the listener no longer reports, e.g. position 5 when getCount()
        // now returns 5.
        if (position >= itemCount) {
            return
        }

        val eventHolder = holder as? EventViewHolder
        // A null CellInfo skips bind, so a recycled holder keeps whatever content it showed
        // before.
        this.listener?.getCellInfo(position)?.let { info ->
            eventHolder?.bind(info)
        }

        // The click lambda captures this bind's position and is replaced on each rebind.
        eventHolder?.itemView?.setOnClickListener { view ->
            handleItemClick(position, view)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView: View = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.T, parent, false)
        return EventViewHolder(rootView)
    }

    private fun handleItemClick(index: Int, view: View) {
        this.listener?.onItemClicked(index)
    }
}

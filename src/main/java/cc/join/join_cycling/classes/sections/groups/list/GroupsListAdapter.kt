/*
 * Shows groups as rows in a RecyclerView, asking the listener for the row count, each row's cell
 * data and click handling. The adapter holds no data of its own and uses a single view type.
 */
package cc.join.join_cycling.classes.sections.groups.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.viewHolders.GroupViewHolder

class GroupsListAdapter(private val listener: GroupsListAdapterInterface) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return listener.count
    }

    /**
     * A row whose cell info is null is left unbound but still gets a click listener. The listener
     * is replaced on every bind and reports the position it was bound at.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {

        // Rows the presenter doesn't have yet are skipped.
        if (i >= this.listener.count) {
            return
        }

        val view = viewHolder as? GroupViewHolder
        val cellInfo = listener.getCellInfo(i)
        if (cellInfo != null && view != null) {
            view.bind(cellInfo)
        }

        view?.itemView?.setOnClickListener { listener.onItemClicked(i) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.c0, parent, false /* attachToRoot */)
        return GroupViewHolder(view)
    }
}

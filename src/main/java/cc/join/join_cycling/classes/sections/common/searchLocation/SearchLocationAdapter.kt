/*
 * Shows the presenter's place predictions in a RecyclerView. The row count, each row's text and
 * the search query all come from the SearchLocationAdapterInterface, and a tapped row goes back to
 * it by position. The adapter keeps no list of its own, so the presenter must call
 * notifyDataSetChanged whenever its predictions change.
 */
package cc.join.join_cycling.classes.sections.common.searchLocation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.viewHolders.LocationViewHolder

internal class SearchLocationAdapter(private val adapterInterface: SearchLocationAdapterInterface) :
    RecyclerView.Adapter<LocationViewHolder>() {

    private fun onItemClicked(position: Int, v: View?) {
        adapterInterface.selectItem(position)
    }

    override fun getItemCount(): Int {
        return adapterInterface.getPredictionCount()
    }

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        holder.itemView.setOnClickListener { v -> onItemClicked(position, v) }
        // A null prediction, meaning a position past the end of the list, leaves the row without
        // new text.
        adapterInterface.getPrediction(position)?.apply {
            holder.highlightSearchTerms(
                this.getFullText(null),
                adapterInterface.getQuery()
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        return LocationViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.b0, parent, false)
        )
    }
}

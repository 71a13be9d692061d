/*
 * Supplies row count and per-row cell data to EventsListAdapter and receives row taps by index.
 */
package cc.join.join_cycling.classes.sections.events.list

import cc.join.join_cycling.classes.views.viewHolders.EventViewHolder

interface EventsListAdapterInterface {
    fun getCellInfo(index: Int): EventViewHolder.CellInfo?
    fun getCount(): Int
    fun onItemClicked(index: Int)
}

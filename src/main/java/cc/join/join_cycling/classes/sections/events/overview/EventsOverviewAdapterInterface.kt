/*
 * Data source and callback for the overview adapter: per-position view type and cell info, counts
 * for rows and slider, and slider selections.
 */
package cc.join.join_cycling.classes.sections.events.overview

import cc.join.join_cycling.classes.views.viewHolders.EventHeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.EventViewHolder

interface EventsOverviewAdapterInterface {

    /**
     * Returning 0 makes the adapter create the header row.
     */
    fun getItemViewType(position: Int): Int

    fun getEventCellInfo(index: Int): EventViewHolder.CellInfo?
    fun getHeaderCellInfo(index: Int): EventHeaderViewHolder.CellInfo?
    fun onSliderEventSelected(index: Int)
    fun getSliderItemCount(): Int
    fun getEventCount(): Int
    fun getSelectedIndex(): Int
}

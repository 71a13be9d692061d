/*
 * The calls RidesListAdapter makes for its row count, footer row, per-row cell info and clicks.
 */
package cc.join.join_cycling.classes.sections.rides.ridesList

import cc.join.join_cycling.classes.views.viewHolders.RideViewHolder

interface RidesListAdapterInterface {

    fun getCount(): Int
    fun hasFooter(): Boolean
    fun getCellInfo(position: Int): RideViewHolder.CellInfo?
    fun onItemClick(position: Int)
}

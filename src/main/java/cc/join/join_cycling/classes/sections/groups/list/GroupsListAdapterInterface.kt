/*
 * Supplies the row count, per-row cell data that may be null, and row clicks.
 */
package cc.join.join_cycling.classes.sections.groups.list

import cc.join.join_cycling.classes.views.viewHolders.GroupViewHolder

interface GroupsListAdapterInterface {
    val count: Int

    fun getCellInfo(row: Int): GroupViewHolder.CellInfo?

    fun onItemClicked(row: Int)
}

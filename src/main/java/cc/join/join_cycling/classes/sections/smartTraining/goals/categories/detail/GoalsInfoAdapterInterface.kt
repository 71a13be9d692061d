/*
 * Data source contract for GoalsInfoAdapter. It supplies the total item count including the
 * header, the header content, and per-position row content. A null return means nothing is bound
 * for that item.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.categories.detail

import cc.join.join_cycling.classes.views.viewHolders.GoalsInfoHeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.GoalsInfoViewHolder

interface GoalsInfoAdapterInterface {
    fun getItemCount(): Int

    fun getCellInfo(position: Int): GoalsInfoViewHolder.CellInfo?

    fun getHeaderInfo(): GoalsInfoHeaderViewHolder.CellInfo?
}

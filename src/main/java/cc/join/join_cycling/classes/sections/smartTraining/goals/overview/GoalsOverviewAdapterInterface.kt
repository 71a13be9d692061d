/*
 * Declares the callbacks GoalsOverviewAdapter uses for every row count, view type, cell and event,
 * so an implementation owns all overview data and selection state.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.overview

import cc.join.join_cycling.classes.views.viewHolders.EventViewHolder
import cc.join.join_cycling.classes.views.viewHolders.GoalHeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.GoalsInfoViewHolder
import cc.join.join_cycling.classes.views.viewHolders.GoalsSectionsViewHolder

interface GoalsOverviewAdapterInterface {

    fun getItemCount(): Int
    /**
     * The returned value decides the holder: 0 gives the header, 1 the sections row, 2 an info
     * row, and any other value an event row.
     */
    fun getItemViewType(position: Int): Int

    fun getInfoHeaderCellInfo(): GoalsInfoViewHolder.CellInfo
    fun getInfoCellInfo(position: Int): GoalsInfoViewHolder.CellInfo?

    fun getHeaderCellInfo(position: Int): GoalHeaderViewHolder.CellInfo?

    fun getSectionsInfo(): GoalsSectionsViewHolder.CellInfo?

    fun getEventCellInfo(position: Int): EventViewHolder.CellInfo?

    fun getSliderItemCount(): Int

    fun getSelectedIndex(): Int

    fun onHeaderTapped()


    fun isHeaderPosition(position: Int): Boolean

    fun onSliderGoalSelected(position: Int)
}

package cc.join.join_cycling.classes.sections.smartTraining.detail

import cc.join.join_cycling.classes.views.viewHolders.SmartTrainingDetailActivityViewHolder
import cc.join.join_cycling.classes.views.viewHolders.SmartTrainingDetailPlannedSectionViewHolder

/**
 * Feeds the rows of the selected plan day to SmartTrainingDetailAdapter. View type 0 is an
 * activity row, 1 the planned section; the click callbacks act on the selected day.
 */
interface SmartTrainingDetailAdapterInterface {
    fun getItemCount(): Int

    fun getItemViewType(position: Int): Int

    fun buildActivityCell(position: Int): SmartTrainingDetailActivityViewHolder.CellInfo

    fun buildPlannedSectionCell(position: Int): SmartTrainingDetailPlannedSectionViewHolder.CellInfo

    fun openWorkoutDetail()

    fun onReplaceWorkoutClicked()

    fun openRideDetail()

    fun openSuggestionExplanation()

    fun onAddActionClicked()

    fun openPerformanceTestInfo()

    fun onAddRideOrWorkoutRequested()

    fun onQuickRideClicked()

    fun openExternalLink()
}

/*
 * Lists what the workout detail adapter needs from its owner: row types, the block count and row
 * data for binding, plus callbacks for the header's export, expand, explanation, edit and
 * value-format controls.
 */
package cc.join.join_cycling.classes.sections.workouts.detail

import cc.join.join_cycling.classes.views.viewHolders.WorkoutBlockViewHolder
import cc.join.join_cycling.classes.views.viewHolders.WorkoutDetailHeaderViewHolder

interface WorkoutDetailAdapterInterface {
    fun getItemViewType(position: Int): Int
    fun getWorkoutHeaderInfo(): WorkoutDetailHeaderViewHolder.HeaderInfo?
    fun getWorkoutBlocksCount(): Int
    fun getWorkoutBlockInfoAtPosition(position: Int): WorkoutBlockViewHolder.CellInfo?
    fun onClickExportAction()
    fun onClickExpandAction(isExtendedChecked: Boolean)
    fun onClickExplanationAction()
    fun openEditUserDataScreen()
    fun onClickValuesFormatSelectorAction(buttonId: Int)
}

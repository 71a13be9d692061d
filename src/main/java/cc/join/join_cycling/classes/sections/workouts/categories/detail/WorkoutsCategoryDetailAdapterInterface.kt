/*
 * Lists what the category detail adapter asks of its owner: the workout count, header data,
 * per-position cell data, row types and item clicks, all indexed by adapter position.
 */
package cc.join.join_cycling.classes.sections.workouts.categories.detail

import cc.join.join_cycling.classes.views.viewHolders.WorkoutViewHolder
import cc.join.join_cycling.classes.views.viewHolders.WorkoutsCategoryDetailHeaderViewHolder

interface WorkoutsCategoryDetailAdapterInterface {
    fun getWorkoutCount(): Int
    val headerInfo: WorkoutsCategoryDetailHeaderViewHolder.CellInfo?
    fun getWorkoutInfo(position: Int): WorkoutViewHolder.CellInfo?
    fun getItemViewType(position: Int): Int

    fun onItemClick(position: Int)
}

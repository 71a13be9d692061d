package cc.join.join_cycling.classes.sections.workouts.categories

import cc.join.join_cycling.classes.views.viewHolders.WorkoutViewHolder

/**
 * Data source for WorkoutsCategoryDetailAdapter: cell info per index, the item count and click
 * handling by position.
 */
interface WorkoutsCategoryDetailAdapterInterface {

    fun getWorkoutInfoAtPosition(position: Int): WorkoutViewHolder.CellInfo?

    val categoryWorkoutsCount: Int

    fun onClickItem(position: Int)
}

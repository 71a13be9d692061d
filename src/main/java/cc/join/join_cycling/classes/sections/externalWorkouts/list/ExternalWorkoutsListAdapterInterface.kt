/*
 * Callbacks through which the list adapter gets row types, the workout count and cell data by
 * index, and reports taps on rows.
 */
package cc.join.join_cycling.classes.sections.externalWorkouts.list

import cc.join.join_cycling.classes.views.viewHolders.ExternalWorkoutViewHolder

interface ExternalWorkoutsListAdapterInterface {
    fun getItemViewType(position: Int): Int
    fun getExternalWorkoutsCount(): Int
    fun getExternalWorkoutInfoAtPosition(position: Int): ExternalWorkoutViewHolder.CellInfo?
    fun onClickExternalSource(position: Int)
    fun onClickItem(position: Int)
}

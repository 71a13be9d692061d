/*
 * Lets the workouts category list adapter ask its owner for row types, the category count and cell
 * data, and report taps by category index.
 */
package cc.join.join_cycling.classes.sections.workouts.categories.list

import cc.join.join_cycling.classes.views.viewHolders.CategoryViewHolder

interface WorkoutsCategoriesListAdapterInterface {
    val workoutCategoryCount: Int
    fun getItemViewType(position: Int) : Int
    fun getWorkoutCategoryInfoAtPosition(position: Int) : CategoryViewHolder.CellInfo?
    fun shouldConfigureHeaderForSelectWorkout() : Boolean
    fun onClickItem(position: Int)
}

/*
 * Lists the view operations WorkoutsCategoryDetailFragment implements: listener setup, visibility
 * and refresh state, status bar, navigation and a confirmation dialog.
 */
package cc.join.join_cycling.classes.sections.workouts.categories.detail

import cc.join.WorkoutId

interface WorkoutsCategoryDetailInterface {
    fun updateStatusBar()
    fun setupListeners()
    fun clearViews()
    fun setContentVisible(visible: Boolean)
    fun setProgressVisible(visible: Boolean)
    fun stopRefreshing()
    fun hideOverlay()
    fun leave()
    fun onWorkoutClicked(workoutId: WorkoutId)
    fun showConfirmDialog()
}

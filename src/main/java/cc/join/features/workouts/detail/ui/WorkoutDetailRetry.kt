/*
 * Selects the failed workout's id again on the view model; the captured status must be Failed, or
 * the cast throws.
 */
package cc.join.features.workouts.detail.ui

import cc.join.features.workouts.detail.viewmodel.WorkoutsDetailViewModel

internal class WorkoutDetailRetry(private val model: WorkoutsDetailViewModel, private val status: WorkoutsDetailViewModel.Status) : () -> Unit {
  override operator fun invoke() {
    model.selectWorkout((status as WorkoutsDetailViewModel.Status.Failed).workoutId)
  }
}

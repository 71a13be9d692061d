/*
 * Passes the loaded workout's sport type to onOpen. The status is fixed at construction and must
 * be Success, or the cast throws.
 */
package cc.join.features.workouts.detail.ui

import cc.join.SportType
import cc.join.features.workouts.detail.viewmodel.WorkoutsDetailViewModel

internal class WorkoutDetailOpenSportType(private val onOpen: (SportType) -> Unit, private val status: WorkoutsDetailViewModel.Status) : () -> Unit {
  override operator fun invoke() {
    onOpen((status as WorkoutsDetailViewModel.Status.Success).details.sportType)
  }
}

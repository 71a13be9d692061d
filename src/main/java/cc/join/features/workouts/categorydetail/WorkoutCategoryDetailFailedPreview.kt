/*
 * Renders WorkoutCategoryDetailScreen in its failed state for previews, giving it a
 * PreviewWorkoutCategoryDetailViewModel that holds a fixed State.Failed for category id 3 with
 * cycling as the sport type.
 */
package cc.join.features.workouts.categorydetail

import androidx.compose.runtime.Composable

import cc.join.SportType
import cc.join.WorkoutCategoryId

object WorkoutCategoryDetailFailedPreview {
    @Composable
    fun renderPreview() {
        val state =
            WorkoutCategoryDetailViewModel.State.Failed(
                workoutCategoryId =
                    WorkoutCategoryId(
                        value = 3,
                    ),
                sportType = SportType.CYCLING,
            )
        WorkoutCategoryDetailScreen(viewModel = PreviewWorkoutCategoryDetailViewModel(value = state))
    }
}

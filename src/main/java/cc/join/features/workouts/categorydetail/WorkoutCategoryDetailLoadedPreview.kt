/*
 * Renders WorkoutCategoryDetailScreen in its loaded state for previews. A fixed State.Loaded is
 * built with a title, a description, the cycling sport type and two workouts. It is then wrapped
 * in PreviewWorkoutCategoryDetailViewModel and passed to the screen.
 */
package cc.join.features.workouts.categorydetail

import androidx.compose.runtime.Composable

import cc.join.SportType
import cc.join.WorkoutCategoryId
import cc.join.WorkoutId
import cc.join.WorkoutIntensity
import cc.join.WorkoutStress

import kotlin.time.DurationUnit
import kotlin.time.toDuration

object WorkoutCategoryDetailLoadedPreview {
    @Composable
    fun renderPreview() {
        val state =
            WorkoutCategoryDetailViewModel.State.Loaded(
                workoutCategoryId =
                    WorkoutCategoryId(
                        value = 1,
                    ),
                title = "VO2max",
                iconUrl = "yes",
                description =
                    "Short, all-out intervals engage your entire muscle mass " +
                        "at maximum capacity, providing the stimulus needed to become stronger and faster for that decisive attack.",
                sportType = SportType.CYCLING,
                workouts =
                    listOf(
                        WorkoutCategoryDetailViewModel.Workout(
                            id =
                                WorkoutId(
                                    value = 3,
                                ),
                            title = "vo2max pyramid",
                            duration = 30.toDuration(DurationUnit.MINUTES),
                            imageUrl = "yes",
                            stress = WorkoutStress.LEVEL2,
                            intensity = WorkoutIntensity.INTENSITY3,
                        ),
                        WorkoutCategoryDetailViewModel.Workout(
                            id =
                                WorkoutId(
                                    value = 3,
                                ),
                            title = "vo2max pyramid buit with a long title",
                            duration = 30.toDuration(DurationUnit.MINUTES),
                            imageUrl = "yes",
                            stress = WorkoutStress.LEVEL2,
                            intensity = WorkoutIntensity.INTENSITY3,
                        ),
                    ),
                showDisclaimerForWorkout = null,
            )
        WorkoutCategoryDetailScreen(viewModel = PreviewWorkoutCategoryDetailViewModel(value = state))
    }
}

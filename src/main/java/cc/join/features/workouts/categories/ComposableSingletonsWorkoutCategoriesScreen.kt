/*
 * Three composable lambdas each render WorkoutCategoriesScreen around a
 * PreviewWorkoutsCategoriesViewModel with a fixed status, so the screen can be drawn without
 * loading real data. Two pass a Success status: a category map keyed by sport plus
 * SportType.CYCLING. The third passes Failed. In the first preview, both the cycling and the
 * running lists contain a category with WorkoutCategoryId(3), so the same id appears under two
 * sports. Titles and descriptions are fixed sample text.
 */
package cc.join.features.workouts.categories

import androidx.compose.runtime.Composable
import cc.join.SportType
import cc.join.WorkoutCategoryId

// Preview content for the workout categories screen
internal val successPreviewContent: @Composable () -> Unit = {
    WorkoutCategoriesScreen(
        PreviewWorkoutsCategoriesViewModel(
            WorkoutsCategoriesViewModel.Status.Success(
                mapOf(
                    SportType.CYCLING to listOf(
                        WorkoutsCategoriesViewModel.WorkoutCategory(
                            WorkoutCategoryId(3),
                            "Vo2Max",
                            "Threshold workouts help you to improve your FTP and just go faster uphill or on the flats.",
                            "yes",
                            SportType.CYCLING
                        ),
                        WorkoutsCategoriesViewModel.WorkoutCategory(
                            WorkoutCategoryId(4),
                            "Vo2Max",
                            "Threshold.",
                            "yes",
                            SportType.CYCLING
                        )
                    ),
                    SportType.RUNNING to listOf(
                        WorkoutsCategoriesViewModel.WorkoutCategory(
                            WorkoutCategoryId(3),
                            "Vo2Max",
                            "Threshold workouts help you to improve your FTP and just go faster uphill or on the flats.",
                            "yes",
                            SportType.RUNNING
                        )
                    )
                ),
                SportType.CYCLING
            ),
            false
        )
    )
}

/**
 * This differs from successPreviewContent in two ways: the map holds only the CYCLING list, and
 * the view model's second argument is true rather than false.
 */
internal val singleSportPreviewContent: @Composable () -> Unit = {
    WorkoutCategoriesScreen(
        PreviewWorkoutsCategoriesViewModel(
            WorkoutsCategoriesViewModel.Status.Success(
                mapOf(
                    SportType.CYCLING to listOf(
                        WorkoutsCategoriesViewModel.WorkoutCategory(
                            WorkoutCategoryId(3),
                            "Vo2Max",
                            "Threshold workouts help you to improve your FTP and just go faster uphill or on the flats.",
                            "yes",
                            SportType.CYCLING
                        ),
                        WorkoutsCategoriesViewModel.WorkoutCategory(
                            WorkoutCategoryId(4),
                            "Vo2Max",
                            "Threshold.",
                            "yes",
                            SportType.CYCLING
                        )
                    )
                ),
                SportType.CYCLING
            ),
            true
        )
    )
}

/**
 * No second argument is passed here, so the view model's default for that parameter applies. The
 * Failed status carries no category data at all.
 */
internal val failedPreviewContent: @Composable () -> Unit = {
    WorkoutCategoriesScreen(
        PreviewWorkoutsCategoriesViewModel(WorkoutsCategoriesViewModel.Status.Failed)
    )
}

/*
 * Each constant bundles three string resource ids that WorkoutExplanationScreen shows as title,
 * subtitle and body; ATHLETIC_PROFILE and WORKOUT_DETAIL_CYCLING share the same subtitle and body
 * ids.
 */
package cc.join.features.workouts.explanation

import androidx.annotation.StringRes
import cc.join.features.workouts.R

enum class WorkoutExplanationType(
    @StringRes val titleRes: Int,
    @StringRes val subtitleRes: Int,
    @StringRes val bodyRes: Int
) {
    ATHLETIC_PROFILE(
        R.string.O,
        R.string.U,
        R.string.T
    ),
    WORKOUT_DETAIL_RUNNING(
        R.string.Z,
        R.string.S,
        R.string.R
    ),
    WORKOUT_DETAIL_CYCLING(
        R.string.Y,
        R.string.U,
        R.string.T
    )
}

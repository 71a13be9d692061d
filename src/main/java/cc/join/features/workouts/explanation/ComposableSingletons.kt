/*
 * Holds a preview lambda that renders the cycling workout-detail explanation with a back handler
 * that does nothing.
 */
package cc.join.features.workouts.explanation

import androidx.compose.runtime.Composable

object ComposableSingletons {
    val cyclingDetailPreview: @Composable () -> Unit = {
        WorkoutExplanationScreen(WorkoutExplanationType.WORKOUT_DETAIL_CYCLING, { })
    }
}

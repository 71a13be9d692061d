/*
 * Composable text provider that always returns the fixed string "120-140".
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.runtime.Composable

internal val WorkoutDetailScreenKtWorkoutDetails7: @Composable () -> String = { "120-140" }

/*
 * Composable text provider that always returns the fixed string "power".
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.runtime.Composable

internal val WorkoutDetailScreenKtWorkoutDetails5: @Composable () -> String = { "power" }

/*
 * Composable text provider that always returns the fixed string "180-200".
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.runtime.Composable

internal val WorkoutDetailScreenKtWorkoutDetails3: @Composable () -> String = { "180-200" }

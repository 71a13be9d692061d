/*
 * Composable text provider that always returns the fixed string "60-70%".
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.runtime.Composable

internal val WorkoutDetailScreenKtWorkoutDetails2: @Composable () -> String = { "60-70%" }

/*
 * Composable text provider that always returns an empty string, ignoring composition state.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.runtime.Composable

internal val WorkoutDetailScreenKtWorkoutDetails6: @Composable () -> String = { "" }

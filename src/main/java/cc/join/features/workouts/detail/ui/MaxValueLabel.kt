/*
 * Composable function that returns the literal value text "250" as a label.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.runtime.Composable

private object MaxValueLabel {
    @Composable
    fun maxValueLabel(): String = "250"
}

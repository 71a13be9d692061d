/*
 * Composable function that returns a fixed empty string as a label.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.runtime.Composable

private object EmptyLabel {
    @Composable
    fun emptyLabel(): String = ""
}

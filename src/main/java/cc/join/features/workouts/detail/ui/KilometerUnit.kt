/*
 * Composable function that returns the literal unit text "km" instead of a string resource.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.runtime.Composable

private object KilometerUnit {
    @Composable
    fun kilometerUnit(): String = "km"
}

package cc.join.features.workouts.detail.ui

import androidx.compose.runtime.Composable

/**
 * Fixed literal that is not localized and never changes between calls.
 */
private object WattUnit {
    @Composable
    fun wattUnit(): String = "watt"
}

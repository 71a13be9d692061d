/*
 * Stores one composable that draws the filled Settings icon; its null content description leaves
 * it without an accessibility label.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object ComposableSingletonsSmartTrainingOverviewScreenKt3 {
    val lambda3: @Composable () -> Unit = {
        Icon(Icons.Filled.Settings, null)
    }
}

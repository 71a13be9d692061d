/*
 * Shows the filled Material settings icon with no content description, wrapped as a composable
 * lambda for use as slot content.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object SmartTrainingOverviewSettingsIcon {
    val content: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Settings, contentDescription = null)
    }
}

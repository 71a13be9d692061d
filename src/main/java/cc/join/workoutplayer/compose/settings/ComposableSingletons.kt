/*
 * Holds reusable composable lambdas for settings UI. The object's vals are created once rather
 * than on each composition. They include an entry row, an empty block and two SettingsScreen
 * previews with no-op callbacks and a PreviewSettingsViewModel.
 */
package cc.join.workoutplayer.compose.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.workoutplayer.R

/**
 * Composable lambdas shared by the settings screen and its previews.
 */
object `ComposableSingletons$SettingsScreenKt` {
    /**
     * Lays out a row with 16 dp padding on every side, the title text at the start and an icon at
     * the end.
     */
    val settingsEntryRow: @Composable () -> Unit =
        {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.settings_entry_title),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 22.sp,
                    style = MaterialTheme.typography.bodyLarge,
                )
                // The spacer has weight 1, so it takes up the row's leftover width and pushes the
                // icon to the right edge.
                Spacer(modifier = Modifier.weight(1.0F))
                // The icon has no content description, so accessibility services announce only the
                // title.
                Icon(
                    painter = painterResource(R.drawable.ic_settings_entry),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }

    /**
     * Draws nothing. It fits wherever a composable lambda is required but no content is wanted.
     */
    val emptyContent: @Composable () -> Unit =
        { }

    val settingsScreenPreview: @Composable () -> Unit =
        {
            SettingsScreen(
                onSuccess = {},
                onBluetoothDeviceSelect = {},
                viewModel = PreviewSettingsViewModel(),
            )
        }

    /**
     * This preview disables RPM training and offers only speed and power as train-by choices.
     */
    val settingsScreenTrainByPreview: @Composable () -> Unit =
        {
            SettingsScreen(
                onSuccess = {},
                onBluetoothDeviceSelect = {},
                viewModel = PreviewSettingsViewModel(
                    allowTrainByRPM = false,
                    trainByOptions = listOf(SettingsViewModel.TrainBy.Speed, SettingsViewModel.TrainBy.Power),
                ),
            )
        }
}

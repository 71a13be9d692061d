/*
 * Holds reusable composable lambdas for the prerequisites screen's button labels and a preview of
 * the Bluetooth-disabled status.
 */
package cc.join.workoutplayer.compose.prerequisites

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cc.join.workoutplayer.ui.R

internal object ComposableSingletons {
    val buttonTextContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.prerequisites_button_text))
    }
    /**
     * This label comes from permissionActionText() rather than a fixed string resource.
     */
    val permissionButtonTextContent: @Composable RowScope.() -> Unit = {
        Text(permissionActionText())
    }
    val alternativeButtonTextContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.prerequisites_alternative_button_text))
    }
    /**
     * The preview passes three no-op callbacks and a preview view model fixed at the
     * BluetoothIsDisabled status.
     */
    val bluetoothDisabledPreviewContent: @Composable () -> Unit = {
        PrerequisitesScreen(
            {},
            {},
            {},
            PreviewPrerequisitesViewModel(
                PrerequisitesViewModel.Status.BluetoothIsDisabled,
            ),
        )
    }
}

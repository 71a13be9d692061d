/*
 * Top-level composable lambdas: two text items for a lazy list header, a button label for a row,
 * and a preview of DevicesScreen. The preview builds a PreviewDevicesViewModel from a map of
 * device category to connection states. It lists one cadence source as Available and one
 * heart-rate source as Selected, and reports Bluetooth as enabled. The fake sources ignore their
 * listener and return a Cancellable that does nothing, so this code never sends them readings.
 */
package cc.join.workoutplayer.compose.devices

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cc.join.Cancellable
import cc.join.DeviceId
import cc.join.connections.datasources.CadenceDataSource
import cc.join.connections.datasources.HeartRateDataSource
import cc.join.workoutplayer.ui.R

/**
 * Only the header gets 24 dp of vertical padding, which sets it apart from the subheader that
 * follows it with none.
 */
@Suppress("FunctionName")
val devicesHeaderContent: (@Composable LazyItemScope.() -> Unit) = { Text(text = stringResource(id = R.string.devices_header), modifier = Modifier.padding(vertical = 24.dp), color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyLarge) }

@Suppress("FunctionName")
val devicesSubheaderContent: (@Composable LazyItemScope.() -> Unit) = { Text(text = stringResource(id = R.string.devices_subheader), color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyLarge) }

/**
 * The RowScope receiver lets this lambda fill content slots that are laid out in a row.
 */
@Suppress("FunctionName")
val primaryButtonTextContent: (@Composable RowScope.() -> Unit) = { Text(text = stringResource(id = R.string.devices_primary_button)) }

/**
 * The back and confirm callbacks are empty, so the preview shows layout only and reacts to no
 * clicks.
 */
@Suppress("FunctionName")
val devicesScreenPreviewContent: (@Composable () -> Unit) = {
    DevicesScreen(
        onBackClick = {},
        onSelectionConfirmed = {},
        title = stringResource(id = R.string.devices_title),
        model = PreviewDevicesViewModel(
            dataSources = mapOf(
                DevicesViewModel.DeviceCategory.Cadence to listOf(
                    DataSourceInteractor.DataSources.Connected.Available(
                        object : CadenceDataSource {
                            // The listener is dropped, and cancelling the returned Cancellable
                            // runs an empty block.
                            override fun subscribe(listener: CadenceDataSource.Listener): Cancellable {
                                return Cancellable { }
                            }

                            override val deviceId: DeviceId = DeviceId("Cadence")

                            // This long name shows how a lengthy device label renders next to the
                            // short heart-rate name.
                            override val name: String = "Cadence with a long identifier (1234)"

                        }
                    )
                ),
                DevicesViewModel.DeviceCategory.HeartRate to listOf(
                    DataSourceInteractor.DataSources.Connected.Selected(
                        object : HeartRateDataSource {

                            // Heart-rate sources subscribe through subscribeHeartRate rather than
                            // subscribe, and here it is likewise a no-op.
                            override fun subscribeHeartRate(listener: HeartRateDataSource.Listener): Cancellable {
                                return Cancellable { }
                            }

                            // Each fake source has its own DeviceId, "Cadence" or "HR".
                            override val deviceId: DeviceId = DeviceId("HR")

                            override val name: String = "HeartRate"

                        }
                    )
                )
            ),
            isBluetoothEnabled = true
        )
    )
}

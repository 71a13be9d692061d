/*
 * Compose screens for choosing which sensor data sources stay connected before a workout starts or
 * continues. Both public entry points wrap DevicesScreen. It reads DevicesViewModel state, starts
 * a scan when it appears, and when it leaves it cancels the scan and disconnects every device that
 * is not selected. DataSourceListView turns the state's per-category map into list sections. A
 * confirm button slides in only while a sensor is selected and passes the selection to a
 * caller-supplied callback. ChangeDevicesScreen guards back navigation with a dialog, while
 * ConnectDevicesScreen logs and stores the selection before starting.
 */
package cc.join.workoutplayer.compose.devices

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BluetoothDisabled
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import cc.join.ui.theme.WorkoutPlayerTheme
import cc.join.ui.theme.widgets.BackPressHandler
import cc.join.ui.theme.widgets.JoinAlertDialog
import cc.join.ui.theme.widgets.JoinCircularProgressIndicator
import cc.join.ui.theme.widgets.PrimaryButton
import cc.join.workoutplayer.compose.devices.DataSourceInteractor.DataSources
import cc.join.workoutplayer.compose.devices.DataSourceInteractor.DataSources.Connected
import cc.join.workoutplayer.compose.devices.DataSourceInteractor.DataSources.Connected.Available
import cc.join.workoutplayer.compose.devices.DataSourceInteractor.DataSources.Connected.Selected
import cc.join.workoutplayer.compose.devices.DataSourceInteractor.DataSources.Connecting
import cc.join.workoutplayer.compose.devices.DevicesViewModel.DeviceCategory
import cc.join.workoutplayer.ui.theme.widgets.DataSourceItem
import cc.join.workoutplayer.ui.theme.widgets.DataSourceListItemView
import cc.join.workoutplayer.ui.theme.widgets.WorkoutPlayerTopAppBar
import cc.join.workoutplayer.ui.R

/**
 * Entry point for changing devices mid-flow: back navigation, both system and toolbar, is routed
 * through one check so the user cannot leave silently with no sensor selected.
 */
@Composable
fun ChangeDevicesScreen(
    onBackClick: () -> Unit,
    onContinueWorkoutClick: () -> Unit,
    model: DevicesViewModel = viewModel(factory = DevicesViewModel.factory)
) {
    val state by model.state.collectAsStateWithLifecycle()

    // Survives recomposition so the dialog stays open while the state flow keeps emitting; only
    // the dialog's dismiss action sets it back to false.
    var dialogVisible by remember { mutableStateOf(false) }

    // Leaving without a selected sensor asks for confirmation first
    val onInternalBackClick: () -> Unit = {
        if (!state.hasSensorSelected) {
            dialogVisible = true
        } else {
            onBackClick.invoke()
        }
    }

    // Registering the same lambda as the toolbar icon means the system back gesture also triggers
    // the no-sensor dialog instead of popping the screen directly.
    BackPressHandler(onBackPressed = onInternalBackClick)

    // The selected list passed to onSelectionConfirmed is ignored here, because the device
    // bookkeeping already happens inside DevicesScreen's button handler.
    DevicesScreen(
        onBackClick = onInternalBackClick,
        onSelectionConfirmed = { onContinueWorkoutClick.invoke() },
        title = stringResource(R.string.continue_workout),
        model = model
    )

    // Confirming the dialog calls the caller's onBackClick directly, so the user leaves without a
    // sensor; dismissing only hides the dialog.
    if (dialogVisible) {
        JoinAlertDialog(
            title = stringResource(R.string.no_device_dialog_title),
            text = stringResource(R.string.no_device_dialog_message),
            confirmText = stringResource(R.string.no_device_dialog_confirm),
            dismissText = stringResource(R.string.no_device_dialog_dismiss),
            onDismiss = { dialogVisible = false },
            onConfirm = onBackClick
        )
    }
}

/**
 * Entry point before a workout starts: on confirm it logs the selected devices, then applies the
 * train-by setting from them, and only then navigates, so both calls see the same list.
 */
@Composable
fun ConnectDevicesScreen(
    onBackClick: () -> Unit,
    onStartWorkoutClick: () -> Unit,
    model: DevicesViewModel = viewModel(factory = DevicesViewModel.factory)
) {
    DevicesScreen(
        onBackClick = onBackClick,
        onSelectionConfirmed = { devices ->
            model.logSelectedDevices(devices)
            model.setTrainBySetting(devices)
            onStartWorkoutClick.invoke()
        },
        title = stringResource(R.string.start_workout),
        model = model
    )
}

/**
 * Shared screen body. The model is passed in rather than created here, so the wrapper and this
 * body observe the same DevicesViewModel instance.
 */
@Composable
internal fun DevicesScreen(
    onBackClick: () -> Unit,
    onSelectionConfirmed: (List<Selected>) -> Unit,
    title: String,
    model: DevicesViewModel
) {
    val state by model.state.collectAsStateWithLifecycle()
    // Keyed on Unit, so the scan starts once each time the screen enters composition, not on every
    // state change. The dispose block runs when the screen leaves, whether through back or
    // confirm, and cancels the scan before pruning devices.
    DisposableEffect(key1 = Unit) {
        model.startScan()
        onDispose {
            model.cancelScan()
            // Reads the state as it is at disposal, so the selection made while on the screen is
            // what stays connected.
            val selectedDeviceIds = state.selectedDataSources.map { it.dataSource.deviceId }
            model.disconnectUnselectedDevices(selectedDeviceIds)
        }
    }
    Column {
        WorkoutPlayerTopAppBar(
            title = stringResource(R.string.devices_title),
            icon = R.drawable.ic_back,
            onIconClick = onBackClick
        ) {
            // Toolbar action: tapping the box calls enableBluetooth whichever indicator is shown.
            Box(
                modifier = Modifier
                    .padding(end = 16.dp)
                    .clickable { model.enableBluetooth() }
            ) {
                // A spinner signals that scanning is possible while Bluetooth is on; otherwise a
                // disabled-Bluetooth icon is shown in the same 24dp slot.
                if (state.isBluetoothEnabled) {
                    JoinCircularProgressIndicator(modifier = Modifier.size(24.dp))
                } else {
                    Icon(
                        imageVector = Icons.Rounded.BluetoothDisabled,
                        contentDescription = null
                    )
                }
            }
        }
        // The list fills the whole area, and the confirm button is drawn over its bottom edge
        // rather than below it.
        Box(modifier = Modifier.fillMaxSize()) {
            DataSourceListView(
                modifier = Modifier.fillMaxSize(),
                dataSourcesMap = state.dataSourceMap,
                hideBluetoothDisabledNotice = state.isBluetoothEnabled,
                onConnectedItemClick = { model.selectDataSource(it) },
                onConnectedItemDeselect = { model.deselectDataSource(it) },
                onEnableBluetoothClick = { model.enableBluetooth() }
            )
            // Offsets are in pixels, and 32.dp.value is the plain number 32. A 120px-tall button
            // therefore starts 152px down, fully below the bottom edge, and leaves to the same
            // place.
            androidx.compose.animation.AnimatedVisibility(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .height(IntrinsicSize.Min)
                    .fillMaxWidth(),
                visible = state.hasSensorSelected,
                enter = slideInVertically(initialOffsetY = { it + 32.dp.value.toInt() }),
                exit = slideOutVertically(targetOffsetY = { it + 32.dp.value.toInt() })
            ) {
                // Fades from transparent to black behind the button, so list rows scrolling
                // underneath do not clash with it.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(
                                0f to Color.Black.copy(alpha = 0f),
                                1f to Color.Black.copy(alpha = 1f),
                            )
                        )
                )
                // On confirm, this block records state.selectedDataSources and then disconnects
                // everything whose id is not among the Selected entries found across all
                // categories of the map. It calls the callback last, so callers run after
                // unselected devices are released.
                PrimaryButton(
                    modifier = Modifier.padding(32.dp),
                    onClick = {
                        val selectedItems = state.dataSourceMap.values.flatten().filterIsInstance<Selected>()
                        model.recordSessionDevices(state.selectedDataSources)
                        val ids = selectedItems.map { it.dataSource.deviceId }
                        model.disconnectUnselectedDevices(ids)
                        onSelectionConfirmed.invoke(state.selectedDataSources)
                    },
                    content = { Text(text = title) }
                )
            }
        }
    }
}

/**
 * Stateless list: it only renders the given map and reports clicks, and all selection changes go
 * back through the callbacks to the model.
 */
@Composable
private fun DataSourceListView(
    modifier: Modifier = Modifier,
    dataSourcesMap: Map<DeviceCategory, List<DataSources>>,
    hideBluetoothDisabledNotice: Boolean,
    onConnectedItemClick: (Connected) -> Unit,
    onConnectedItemDeselect: (Connected) -> Unit,
    onEnableBluetoothClick: () -> Unit
) {
    // The 72dp bottom padding lets the last rows scroll clear of the overlaid confirm button.
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 72.dp),
    ) {
        item {
            devicesHeaderContent()
        }
        // The Bluetooth notice and its enable button appear only while Bluetooth is off, directly
        // under the header and before any category section.
        if (!hideBluetoothDisabledNotice) {
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        stringResource(R.string.bluetooth_disabled_message),
                        modifier = Modifier.padding(bottom = 16.dp),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    PrimaryButton(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        onClick = onEnableBluetoothClick,
                        content = primaryButtonTextContent
                    )
                }
            }
        }

        // Each category gets a header, then its Connected entries, then its Connecting ones.
        // Within each group, the map's list order is kept. An empty map yields only the header and
        // subheader items.
        for((deviceCategory, sources) in dataSourcesMap) {
            val connected = sources.filterIsInstance<Connected>()
            val connecting = sources.filterIsInstance<Connecting>()
            item { DataSourceSectionHeader(title = deviceCategory.header(), modifier = Modifier.padding(bottom = 16.dp)) }
            items(connected.size) { index ->
                DataSourceListItemView(
                    modifier = Modifier.padding(bottom = 16.dp),
                    item = connected[index].dataSourceItem(),
                    onSelectClick = { onConnectedItemClick(connected[index]) },
                    onUnselectClick = { onConnectedItemDeselect(connected[index]) }
                )
            }
            // Devices still connecting are shown but cannot be selected or deselected yet, so
            // their click handlers do nothing.
            items(connecting.size) { index ->
                DataSourceListItemView(
                    modifier = Modifier.padding(bottom = 16.dp),
                    item = connecting[index].dataSourceItem(),
                    onSelectClick = {},
                    onUnselectClick = {}
                )
            }
        }

        item { devicesSubheaderContent() }

    }
}


/**
 * Rounded, full-width band that titles one device category in the list.
 */
@Composable
private fun DataSourceSectionHeader(
    title: String,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp)
    ) {
        // The explicit 20sp size overrides the font size from titleMedium, while its other style
        // attributes still apply.
        Text(
            text = title,
            fontSize = 20.sp,
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(16.dp)
        )
    }
}

/**
 * Available and Selected both take the name from their wrapped dataSource, while Connecting
 * carries its own deviceName. The when covers every DataSources case without an else branch.
 */
private fun DataSources.dataSourceItem(): DataSourceItem = when (this) {
    is Available -> DataSourceItem.Available(dataSource.name)
    is Selected -> DataSourceItem.Selected(dataSource.name)
    is Connecting -> DataSourceItem.Connecting(deviceName)
}

@Preview
@Composable
private fun DevicesScreenPreview() {
    WorkoutPlayerTheme {

    }
}

package cc.join.workoutplayer.compose.devices

import cc.join.workoutplayer.compose.devices.DataSourceInteractor.DataSources
import cc.join.workoutplayer.compose.devices.DevicesViewModel.DeviceCategory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Serves fixed data: every action below does nothing, so state never changes.
 */
internal class PreviewDevicesViewModel(
    private val dataSources: Map<DeviceCategory, List<DataSources.Connected>>,
    private val isBluetoothEnabled: Boolean,
) : DevicesViewModel() {

    /**
     * Every read builds a new flow holding the constructor values. Nothing emits later, and each
     * reader gets a different instance.
     */
    override val state: StateFlow<State>
        get() {
            return MutableStateFlow(State(dataSources, isBluetoothEnabled))
        }

    override fun recordSessionDevices(dataSources: List<DataSources.Connected.Selected>) {
        // Not implemented for preview
    }

    override fun setTrainBySetting(dataSources: List<DataSources.Connected.Selected>) {
        // Not implemented for preview
    }

    override fun selectDataSource(dataSource: DataSources.Connected) {
        // Not implemented for preview
    }

    override fun logSelectedDevices(selected: List<DataSources.Connected.Selected>) {
        // Not implemented for preview
    }

    override fun deselectDataSource(dataSource: DataSources.Connected) {
        // Not implemented for preview
    }

    override fun startScan() {
        // Not implemented for preview
    }

    override fun cancelScan() {
        // Not implemented for preview
    }

    override fun disconnectUnselectedDevices(selectedDeviceIds: List<cc.join.DeviceId>) {
        // Not implemented for preview
    }

    override fun enableBluetooth() {
        // Not implemented for preview
    }

}

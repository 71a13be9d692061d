/*
 * Defines the device-selection screen model: it publishes a State flow of data sources grouped by
 * category with the Bluetooth flag, and takes selection, scan, recording and disconnect commands
 * from the UI. Callers obtain implementations through the companion factory, which defaults to
 * DefaultDevicesViewModel.Factory.
 */
package cc.join.workoutplayer.compose.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cc.join.DeviceId
import cc.join.connections.datasources.HeartRateDataSource
import cc.join.connections.datasources.PowerDataSource
import cc.join.connections.datasources.RowerDataSource
import cc.join.workoutplayer.compose.devices.DataSourceInteractor.DataSources
import kotlinx.coroutines.flow.StateFlow

abstract class DevicesViewModel : ViewModel() {
    enum class DeviceCategory {
        Controllable, Rower, HeartRate, Power, Cadence
    }

    /**
     * Equality and hash use only dataSourceMap and isBluetoothEnabled. The two derived properties
     * are computed once from the map when a State is built, and they are not compared.
     */
    class State(
        val dataSourceMap: Map<DeviceCategory, List<DataSources>>,
        val isBluetoothEnabled: Boolean,
    ) {
        // True when a selected device delivers power, heart rate or rowing data
        val hasSensorSelected = dataSourceMap.values.flatten().any {
            // A selected source that is only a cadence or controllable source does not count here.
            it is DataSources.Connected.Selected && (it.dataSource is PowerDataSource || it.dataSource is HeartRateDataSource || it.dataSource is RowerDataSource)
        }

        /**
         * Flattens in map iteration order, so a source listed under two categories appears twice.
         */
        val selectedDataSources = dataSourceMap.values.flatten().filterIsInstance<DataSources.Connected.Selected>()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is State) return false

            if (dataSourceMap != other.dataSourceMap) return false
            if (isBluetoothEnabled != other.isBluetoothEnabled) return false

            return true
        }

        override fun hashCode(): Int {
            var result = dataSourceMap.hashCode()
            result = 31 * result + isBluetoothEnabled.hashCode()
            return result
        }

        override fun toString(): String {
            return "State(dataSourceMap=$dataSourceMap, isBluetoothEnabled=$isBluetoothEnabled)"
        }

    }

    abstract val state: StateFlow<State>

    abstract fun recordSessionDevices(dataSources: List<DataSources.Connected.Selected>)

    abstract fun setTrainBySetting(dataSources: List<DataSources.Connected.Selected>)

    abstract fun selectDataSource(dataSource: DataSources.Connected)

    abstract fun logSelectedDevices(selected: List<DataSources.Connected.Selected>)

    abstract fun deselectDataSource(dataSource: DataSources.Connected)

    abstract fun startScan()

    abstract fun disconnectUnselectedDevices(selectedDeviceIds: List<DeviceId>)

    abstract fun enableBluetooth()

    abstract fun cancelScan()

    companion object {
        // Mutable, so a different factory, such as RowingDevicesViewModel.factory, can be assigned
        // before the model is first requested.
        var factory: ViewModelProvider.Factory = DefaultDevicesViewModel.Factory
    }
}

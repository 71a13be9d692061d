/*
 * Backs device selection by merging the interactor's stream of connecting and connected data
 * sources with Bluetooth on/off status into one State, grouping sources under the configured
 * categories. User actions (start or cancel a scan, select, deselect, enable Bluetooth) are
 * forwarded to injected collaborators. The chosen Selected sources can then be recorded as session
 * devices, used to pick the train-by setting, or logged, and their IDs can be passed on for
 * disconnecting the rest. The only mutable state is the current scan handle, so at most one scan
 * handle is held at a time.
 */
package cc.join.workoutplayer.compose.devices

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import cc.join.Cancellable
import cc.join.DeviceId
import cc.join.SessionDevice
import cc.join.SessionDeviceType
import cc.join.connections.PeripheralType
import cc.join.connections.datasources.CadenceDataSource
import cc.join.connections.datasources.ControllableDataSource
import cc.join.connections.datasources.HeartRateDataSource
import cc.join.connections.datasources.PowerDataSource
import cc.join.connections.datasources.RowerDataSource
import cc.join.logging.logger
import cc.join.workoutplayer.compose.devices.DataSourceInteractor.DataSources
import cc.join.workoutplayer.compose.devices.DevicesViewModel.DeviceCategory
import cc.join.workoutplayer.compose.devices.DevicesViewModel.State
import cc.join.workoutplayer.getWorkoutPlayerComponent
import cc.join.workoutplayer.compose.prerequisites.BluetoothStatusInteractor
import cc.join.workoutplayer.compose.prerequisites.DefaultBluetoothStatusInteractor
import cc.join.workoutplayer.settings.TrainBySettingRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

/**
 * devicesCategories sets both which keys appear in State.dataSourceMap and their order; a source
 * whose category is not in it shows up in no list.
 */
class DefaultDevicesViewModel(
    private val dataSourceInteractor: DataSourceInteractor,
    private val bluetoothStatusInteractor: BluetoothStatusInteractor,
    private val sessionDevicesRecorder: SessionDevicesRecorder,
    private val scanStarter: ScanStarter,
    private val trainBySettingRepository: TrainBySettingRepository,
    private val deviceDisconnector: DeviceDisconnector,
    private val devicesCategories: List<DeviceCategory>,
) : DevicesViewModel() {

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer<DevicesViewModel> {
                // The factory must be used with CreationExtras that carry the Application,
                // otherwise creation fails with IllegalStateException.
                val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                    ?: throw IllegalStateException("Required value was null.")
                val appComponent = application.getWorkoutPlayerComponent()
                // Everything comes from the app component; scanning and disconnecting are thin
                // adapters over the same dataSourceScanner. The category list here has no Rower,
                // so rower sources end up in no category.
                DefaultDevicesViewModel(
                    dataSourceInteractor = appComponent
                        .dataSourceInteractor
                        .let { AutoSelectingDataSourceInteractor(it, appComponent.excludeRepository) },
                    bluetoothStatusInteractor = DefaultBluetoothStatusInteractor(appComponent.context),
                    sessionDevicesRecorder = appComponent.sessionInformationFacade,
                    scanStarter = object : ScanStarter {
                        override fun start(): Cancellable {
                            return appComponent.dataSourceScanner.startScanning()
                        }
                    },
                    trainBySettingRepository = TrainBySettingRepository.getRepository(appComponent.context),
                    devicesCategories = listOf(
                        DeviceCategory.Controllable,
                        DeviceCategory.Power,
                        DeviceCategory.HeartRate,
                        DeviceCategory.Cadence
                    ),
                    deviceDisconnector = object : DeviceDisconnector {
                        override fun disconnectInactiveDevices(activeDeviceIds: List<DeviceId>) {
                            appComponent.dataSourceScanner.disconnectInactiveDevices(activeDeviceIds)
                        }
                    }
                )
            }
        }
    }

    // Cancels the running scan before a new one (or none) takes its place.
    private var scanSubscription: Cancellable? = null
        set(value) {
            // On the first start field is null and nothing is cancelled; calling startScan twice
            // cancels the earlier scan.
            field?.cancel()
            field = value
        }

    /**
     * Combine re-emits when either input changes, and the 50 ms debounce keeps only the last value
     * of a quick burst. WhileSubscribed(5000) keeps the upstream running for five seconds after
     * the last collector leaves, so a quick resubscribe reuses it.
     */
    override val state: StateFlow<State> =
        combine(dataSourceInteractor.observeDataSources(), bluetoothStatusInteractor.isBluetoothTurnedOn()) { dataSources, isBluetoothTurnedOn ->
            State(devicesByCategory(dataSources), isBluetoothTurnedOn)
        }
            .debounce(50.milliseconds)
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = State(
                    dataSourceMap = buildMap {
                        // Until the first combined value arrives, every category shows an empty
                        // list and Bluetooth is assumed to be on.
                        devicesCategories.forEach { put(it, emptyList()) }
                    },
                    isBluetoothEnabled = true,
                )
            )

    /**
     * Each configured category gets the sources that map to it; a Connected source matching none
     * of the type checks gets null and is dropped. The checks run in order, so a source
     * implementing several of these types counts only under the first, e.g. Cadence before
     * Controllable.
     */
    private fun devicesByCategory(dataSources: List<DataSources>): Map<DeviceCategory, List<DataSources>> =
        devicesCategories.associateWith { category ->
            dataSources.filter { ds ->
                when (ds) {
                    is DataSources.Connecting -> categoryOf(ds.peripheralType) == category
                    is DataSources.Connected -> when (ds.dataSource) {
                        is CadenceDataSource -> DeviceCategory.Cadence
                        is ControllableDataSource -> DeviceCategory.Controllable
                        is HeartRateDataSource -> DeviceCategory.HeartRate
                        is PowerDataSource -> DeviceCategory.Power
                        is RowerDataSource -> DeviceCategory.Rower
                        else -> null
                    } == category
                }
            }
        }

    override fun recordSessionDevices(dataSources: List<DataSources.Connected.Selected>) {
        // Recording runs in one coroutine tied to the ViewModel, one device after another; it is
        // cancelled if the ViewModel is cleared, and an unknown source type throws from
        // toSessionDevice, stopping the remaining devices.
        viewModelScope.launch {
            dataSources.forEach {
                sessionDevicesRecorder.recordDevice(it.toSessionDevice())
            }
        }
    }

    override fun disconnectUnselectedDevices(selectedDeviceIds: List<DeviceId>) {
        deviceDisconnector.disconnectInactiveDevices(selectedDeviceIds)
    }

    override fun selectDataSource(dataSource: DataSources.Connected) {
        dataSourceInteractor.select(dataSource)
    }

    override fun setTrainBySetting(dataSources: List<DataSources.Connected.Selected>) {
        val hasRowerDataSource =
            dataSources.firstOrNull { it.dataSource is RowerDataSource } != null
        val hasPowerDataSource =
            dataSources.firstOrNull { it.dataSource is PowerDataSource } != null
        // Rower beats power, and heart rate is the fallback, also for an empty list: rower plus
        // power meter gives Speed, power meter plus heart rate gives Power.
        val selectedDataSourceType =
            when {
                hasRowerDataSource -> TrainBySettingRepository.TrainBySetting.Speed
                hasPowerDataSource -> TrainBySettingRepository.TrainBySetting.Power
                else -> TrainBySettingRepository.TrainBySetting.HeartRate
            }

        trainBySettingRepository.setTrainBySetting(selectedDataSourceType)
    }

    override fun startScan() {
        scanSubscription = scanStarter.start()
    }

    /**
     * Assigning null runs the setter, which cancels the current scan.
     */
    override fun cancelScan() {
        scanSubscription = null
    }

    override fun deselectDataSource(dataSource: DataSources.Connected) {
        dataSourceInteractor.deselect(dataSource)
    }

    override fun enableBluetooth() {
        bluetoothStatusInteractor.enableBluetooth()
    }

    /**
     * Controllable trainers and rowers are both recorded as SmartTrainer; any other source type
     * throws IllegalArgumentException.
     */
    private fun DataSources.Connected.toSessionDevice(): SessionDevice =
        SessionDevice(
            id = dataSource.deviceId,
            name = dataSource.name,
            deviceType = when (dataSource) {
                is CadenceDataSource -> SessionDeviceType.Cadence
                is HeartRateDataSource -> SessionDeviceType.HeartRate
                is PowerDataSource -> SessionDeviceType.Power
                is ControllableDataSource -> SessionDeviceType.SmartTrainer
                is RowerDataSource -> SessionDeviceType.SmartTrainer
                else -> throw IllegalArgumentException("Unknown data source ${dataSource.name}")
            }
        )

    /**
     * There is no else branch, so this when over PeripheralType must stay exhaustive; a new
     * peripheral type will not compile until it is mapped here.
     */
    private fun categoryOf(type: PeripheralType): DeviceCategory = when (type) {
        PeripheralType.PowerMeter -> DeviceCategory.Power
        PeripheralType.FTMSRower -> DeviceCategory.Rower
        PeripheralType.CadenceSensor -> DeviceCategory.Cadence
        PeripheralType.HeartRateMonitor -> DeviceCategory.HeartRate
        PeripheralType.FTMSIndoorBike, PeripheralType.FECTrainer -> DeviceCategory.Controllable
    }

    override fun logSelectedDevices(selected: List<DataSources.Connected.Selected>) {
        // find takes the first source of each type, so with two power sources selected only one
        // name is logged, and an absent type is logged as null.
        val sources = selected.map { it.dataSource }
        val power = sources.find { it is PowerDataSource }?.name
        val cadence = sources.find { it is CadenceDataSource }?.name
        val heartRateMonitor = sources.find { it is HeartRateDataSource }?.name
        val indoorBike = sources.find { it is ControllableDataSource }?.name
        logger.logInfo(
            "DevicesViewModel",
            "Connected devices: power = $power, cadence = $cadence, heartRate = $heartRateMonitor, controllable = $indoorBike"
        )
    }
}

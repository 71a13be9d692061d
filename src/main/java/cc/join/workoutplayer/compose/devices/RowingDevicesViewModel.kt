/*
 * Builds the ViewModel factory for the rowing flow. Its single initializer creates a
 * DefaultDevicesViewModel from the app's workoutPlayerComponent and wraps the component's data
 * source interactor so that auto-selection consults the exclude repository. Scanning and
 * disconnecting are passed as lambdas over the component's dataSourceScanner, and the session
 * facade serves as the devices recorder.
 */
package cc.join.workoutplayer.compose.devices

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewmodel.viewModelFactory
import cc.join.workoutplayer.workoutPlayerComponent
import cc.join.workoutplayer.compose.prerequisites.DefaultBluetoothStatusInteractor
import cc.join.workoutplayer.settings.TrainBySettingRepository

/**
 * Never instantiated; it only holds the factory in its companion.
 */
class RowingDevicesViewModel private constructor() {
    companion object {
        val factory: ViewModelProvider.Factory = viewModelFactory {
            addInitializer(DevicesViewModel::class) {
                // checkNotNull throws IllegalStateException when the creation extras hold no
                // Application.
                val app = checkNotNull(this[APPLICATION_KEY])
                val component = app.workoutPlayerComponent

                val dataSourceInteractor = AutoSelectingDataSourceInteractor(
                    delegate = component.dataSourceInteractor,
                    excludeFromAutoSelectionRepository = component.excludeRepository,
                )
                val bluetoothStatusInteractor = DefaultBluetoothStatusInteractor(component.context)
                val sessionInformationFacade = component.sessionInformationFacade

                // Each start call begins a scan and returns the scanner's Cancellable.
                val startScanningAction = ScanStarter { component.dataSourceScanner.startScanning() }
                val trainByRepository = TrainBySettingRepository.getRepository(component.context)

                // Passed as devicesCategories: of the five categories, only Rower and HeartRate
                // are given for rowing.
                val preSelectedDeviceCategories = listOf(
                    DevicesViewModel.DeviceCategory.Rower,
                    DevicesViewModel.DeviceCategory.HeartRate,
                )

                DefaultDevicesViewModel(
                    dataSourceInteractor = dataSourceInteractor,
                    bluetoothStatusInteractor = bluetoothStatusInteractor,
                    sessionDevicesRecorder = sessionInformationFacade,
                    scanStarter = startScanningAction,
                    trainBySettingRepository = trainByRepository,
                    deviceDisconnector = DeviceDisconnector { devices -> component.dataSourceScanner.disconnectInactiveDevices(devices) },
                    devicesCategories = preSelectedDeviceCategories,
                )
            }
        }
    }
}

/*
 * Combines two live Bluetooth signals, whether the adapter is on and whether permission is
 * granted, into a single prerequisite status for the UI. It forwards enable requests to the same
 * interactor. The factory builds both sources from the application component's context.
 */
package cc.join.workoutplayer.compose.prerequisites

import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import cc.join.workoutplayer.getWorkoutPlayerComponent
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class DefaultPrerequisitesViewModel(
    private val bluetoothStatusInteractor: BluetoothStatusInteractor,
    private val bluetoothPermissionProvider: BluetoothPermissionStatusProvider,
) : PrerequisitesViewModel() {
    /**
     * combine emits only once both sources have produced a value, so Idle shows until then. The
     * upstream stays active for 5 seconds after the last collector leaves.
     */
    override val status = combine(
        bluetoothStatusInteractor.isBluetoothTurnedOn(),
        bluetoothPermissionProvider.isPermissionGranted(),
        ::Pair
    ).map { (bluetoothEnabled, permissionGranted) ->
        when {
            // Permission is checked first, so denied permission with Bluetooth off yields
            // RequestPermission, not BluetoothIsDisabled.
            !permissionGranted -> Status.RequestPermission
            !bluetoothEnabled -> Status.BluetoothIsDisabled
            else -> Status.Finished
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), Status.Idle)

    override fun enableBluetooth() {
        bluetoothStatusInteractor.enableBluetooth()
    }

    companion object {
        val Factory = viewModelFactory {
            initializer<PrerequisitesViewModel> {
                // checkNotNull throws if the creation extras carry no application.
                val component = getWorkoutPlayerComponent(checkNotNull(this[AndroidViewModelFactory.APPLICATION_KEY]))
                DefaultPrerequisitesViewModel(
                    bluetoothStatusInteractor = DefaultBluetoothStatusInteractor(context = component.context),
                    bluetoothPermissionProvider = DefaultBluetoothPermissionStatusProvider(context = component.context),
                )
            }
        }
    }
}

/*
 * Defines the contract screens use: a status stream to observe and an action that turns Bluetooth
 * on.
 */
package cc.join.workoutplayer.compose.prerequisites

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.StateFlow

abstract class PrerequisitesViewModel : ViewModel() {
    abstract val status: StateFlow<Status>

    abstract fun enableBluetooth()

    enum class Status { Idle, BluetoothIsDisabled, RequestPermission, Finished }
}

/*
 * Lets callers ask for Bluetooth to be switched on and watch the adapter's on or off state.
 */
package cc.join.workoutplayer.compose.prerequisites

import kotlinx.coroutines.flow.Flow

public interface BluetoothStatusInteractor {

    public fun enableBluetooth()

    public fun isBluetoothTurnedOn(): Flow<Boolean>
}

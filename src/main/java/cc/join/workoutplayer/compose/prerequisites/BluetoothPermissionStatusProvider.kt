/*
 * Exposes Bluetooth permission status as a flow of granted or not-granted values.
 */
package cc.join.workoutplayer.compose.prerequisites

import kotlinx.coroutines.flow.Flow

public interface BluetoothPermissionStatusProvider {
    public fun isPermissionGranted(): Flow<Boolean>
}

/*
 * Reports whether every permission from bluetoothPermissions() is granted, by checking the context
 * in an endless polling flow.
 */
package cc.join.workoutplayer.compose.prerequisites

import android.content.Context
import android.content.pm.PackageManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow

public class DefaultBluetoothPermissionStatusProvider(
    private val context: Context,
) : BluetoothPermissionStatusProvider {

    // Polls the permission state every 100 ms.
    override fun isPermissionGranted(): Flow<Boolean> = flow {
        while (true) {
            // All must be granted, so on API 31 and above missing either scan or connect gives
            // false.
            val permissionGranted = bluetoothPermissions().all { permission ->
                context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
            }
            // Emitted on every poll, but distinctUntilChanged passes on only changes, so polls of
            // true, true, false reach collectors as true, false.
            emit(permissionGranted)
            delay(100)
        }
    }.distinctUntilChanged()
}

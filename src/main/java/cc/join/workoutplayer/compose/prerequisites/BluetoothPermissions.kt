/*
 * Returns the runtime permissions to check before using Bluetooth, chosen by Android version.
 */
package cc.join.workoutplayer.compose.prerequisites

import android.Manifest
import android.os.Build

public fun bluetoothPermissions(): List<String> {
    // Below API 31, Bluetooth scanning is gated by fine location permission.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        listOf(Manifest.permission.ACCESS_FINE_LOCATION)
    } else {
        listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    }
}

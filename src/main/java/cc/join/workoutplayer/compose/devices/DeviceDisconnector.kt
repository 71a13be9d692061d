/*
 * Functional interface taking the IDs of the devices to keep active.
 */
package cc.join.workoutplayer.compose.devices

import cc.join.DeviceId

fun interface DeviceDisconnector {
    fun disconnectInactiveDevices(activeDeviceIds: List<DeviceId>)
}

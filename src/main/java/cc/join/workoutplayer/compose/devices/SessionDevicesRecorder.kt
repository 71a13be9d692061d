/*
 * Suspending sink that receives the devices used in a session.
 */
package cc.join.workoutplayer.compose.devices

import cc.join.SessionDevice

interface SessionDevicesRecorder {
    suspend fun recordDevice(device: SessionDevice)

}

/*
 * Stores each device used in a session in a SQL table and reads the stored devices back as
 * SessionDevice values. Every method suspends and runs its query through executeInDefault on the
 * deferred DevicesQueries.
 */
package cc.join.workoutplayer.recording

import cc.join.DeviceId
import cc.join.SessionDevice
import cc.join.devices.DevicesQueries
import cc.join.sqldelight.Deferred
import cc.join.workoutplayer.compose.devices.SessionDevicesRecorder

class SqlSessionDevicesRepository(
    private val devicesQueries: Deferred<DevicesQueries>
) : SessionDevicesRecorder {

    override suspend fun recordDevice(device: SessionDevice): Unit =
        devicesQueries.executeInDefault {
            // The DeviceId is stored as its raw value, and get wraps it back in DeviceId.
            it.insertOrReplace(device.id.value, device.name, device.deviceType)
        }

    suspend fun clear() {
        devicesQueries.executeInDefault { it.clear() }
    }

    suspend fun get(): List<SessionDevice> =
        devicesQueries
            .executeInDefault { it.getDevices() }
            .executeAsList()
            .map { SessionDevice(id = DeviceId(it.id), name = it.name, deviceType = it.deviceType) }
}

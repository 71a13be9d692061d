/*
 * Write side for recording peripherals that start or stop connecting.
 */
package cc.join.connections.discovery

import cc.join.DeviceId
import cc.join.connections.PeripheralType

interface ConnectingPeripheralsRepository {
    fun addPeripheral(deviceId: DeviceId, peripheralType: PeripheralType, deviceName: String)
    fun removePeripheral(deviceId: DeviceId)
}

/*
 * Type, id and display name of a peripheral that is being connected.
 */
package cc.join.connections.discovery

import cc.join.DeviceId
import cc.join.connections.PeripheralType

data class ConnectingPeripheral(
    val peripheralType: PeripheralType,
    val deviceId: DeviceId,
    val deviceName: String,
)

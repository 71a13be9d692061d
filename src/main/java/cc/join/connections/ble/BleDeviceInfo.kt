/*
 * Describes a discovered BLE device by name, peripheral kind and id, keeping its address private
 * behind getAddress.
 */
package cc.join.connections.ble

import cc.join.DeviceId
import cc.join.connections.DeviceInfo
import cc.join.connections.PeripheralType

data class BleDeviceInfo(
    override val name: String,
    override val peripheralType: PeripheralType,
    override val id: DeviceId,
    private val address: BleAddress
) : DeviceInfo {

    fun getAddress(): BleAddress {
        return address
    }

}

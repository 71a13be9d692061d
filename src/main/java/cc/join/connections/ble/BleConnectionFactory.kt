/*
 * Builds BLE connections from device descriptions: isSupported accepts only BleDeviceInfo, and
 * createConnection turns one into a BleConnection carrying its address, name, id and the
 * peripheral factory.
 */
package cc.join.connections.ble

import android.content.Context
import cc.join.connections.Connection
import cc.join.connections.ConnectionFactory
import cc.join.connections.DeviceInfo
import cc.join.connections.peripherals.Peripheral

class BleConnectionFactory(
    private val context: Context,
    private val peripheralFactory: (ConnectedBleDevice) -> Peripheral
) : ConnectionFactory {
    /**
     * The cast throws ClassCastException for any other DeviceInfo, so callers must check
     * isSupported first.
     */
    override fun createConnection(deviceInfo: DeviceInfo): Connection =
        (deviceInfo as BleDeviceInfo).let { deviceInfo ->
            BleConnection(
                context,
                deviceInfo.getAddress(),
                deviceInfo.name,
                deviceInfo.id,
                peripheralFactory
            )
        }

    override fun isSupported(deviceInfo: DeviceInfo): Boolean = deviceInfo is BleDeviceInfo
}

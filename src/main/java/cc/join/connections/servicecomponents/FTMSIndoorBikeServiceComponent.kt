/*
 * Builds the service component for FTMS indoor bikes, found through the Fitness Machine service
 * UUID. A scan result must pass both IndoorBikeRequirement and IsNotAPM5Rower, which Requirements
 * combines so that every one must match.
 */
package cc.join.connections.servicecomponents

import android.content.Context
import cc.join.connections.BleServiceComponent
import cc.join.connections.ConnectionManager
import cc.join.connections.ConnectionManagerFactory
import cc.join.connections.PeripheralType
import cc.join.connections.ble.BleConnectionFactory
import cc.join.connections.ble.BleServices
import cc.join.connections.ble.QueueingConnectedBleDevice
import cc.join.connections.ble.RetryingConnectedBleDevice
import cc.join.connections.peripherals.BleFTMSIndoorBikePeripheral

fun createIndoorBikeServiceComponent(context: Context): BleServiceComponent {
    return BleServiceComponent(
        PeripheralType.FTMSIndoorBike,
        BleServices.FitnessMachineService.uuid,
        ConnectionManagerFactory(context) { createConnectionManager(context) },
        Requirements(IndoorBikeRequirement, IsNotAPM5Rower)
    )
}

/**
 * The device stack from the inside out is the raw device, then QueueingConnectedBleDevice, then
 * RetryingConnectedBleDevice, then BleFTMSIndoorBikePeripheral.
 */
private fun createConnectionManager(context: Context) = ConnectionManager(
    BleConnectionFactory(context) { device ->
        BleFTMSIndoorBikePeripheral(
            RetryingConnectedBleDevice(QueueingConnectedBleDevice(device))
        )
    }
)

/*
 * Builds the service component for cadence sensors. It pairs the cadence sensor peripheral type
 * with the Cycling Speed and Cadence service UUID, a factory that makes connection managers, and a
 * scan requirement that adds no extra filter.
 */
package cc.join.connections.servicecomponents

import android.content.Context
import cc.join.connections.BleServiceComponent
import cc.join.connections.ConnectionManager
import cc.join.connections.ConnectionManagerFactory
import cc.join.connections.PeripheralType
import cc.join.connections.ble.BleConnectionFactory
import cc.join.connections.ble.BleServices
import cc.join.connections.ble.RetryingConnectedBleDevice
import cc.join.connections.discovery.NoopBleScanResultRequirement
import cc.join.connections.peripherals.BleCadencePeripheral

/**
 * Each connected device is wrapped only in RetryingConnectedBleDevice, with no queueing layer,
 * before BleCadencePeripheral receives it.
 */
private fun createConnectionManager(context: Context) = ConnectionManager(
    BleConnectionFactory(context) { device ->
        BleCadencePeripheral(
            RetryingConnectedBleDevice(device)
        )
    }
)

fun createCadenceServiceComponent(context: Context): BleServiceComponent {
    return BleServiceComponent(
        PeripheralType.CadenceSensor,
        BleServices.CyclingSpeedCadenceService.uuid,
        ConnectionManagerFactory(context) { createConnectionManager(context) },
        NoopBleScanResultRequirement
    )
}

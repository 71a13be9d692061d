/*
 * Builds the power meter service component on the Cycling Power service UUID with no extra scan
 * filter. When the connection factory receives a device, it chooses the peripheral class from the
 * device's characteristics, and both choices share one retrying wrapper.
 */
package cc.join.connections.servicecomponents

import android.content.Context
import cc.join.connections.BleServiceComponent
import cc.join.connections.ConnectionManager
import cc.join.connections.ConnectionManagerFactory
import cc.join.connections.PeripheralType
import cc.join.connections.ble.BleCharacteristics
import cc.join.connections.ble.BleConnectionFactory
import cc.join.connections.ble.BleServices
import cc.join.connections.ble.RetryingConnectedBleDevice
import cc.join.connections.discovery.NoopBleScanResultRequirement
import cc.join.connections.peripherals.BlePowerPeripheral
import cc.join.connections.peripherals.BleWahooPowerPeripheral

private fun createConnectionManager(context: Context) = ConnectionManager(
    BleConnectionFactory(context) { device ->
        val retry = RetryingConnectedBleDevice(device)
        // A device whose Cycling Power service has the Wahoo trainer write characteristic gets
        // BleWahooPowerPeripheral, and any other device gets BlePowerPeripheral. No queueing layer
        // is added in either case.
        if (device.hasCharacteristic(
                BleServices.CyclingPowerService.uuid,
                BleCharacteristics.WahooTrainerWriteCharacteristic.uuid
            )
        ) {
            BleWahooPowerPeripheral(retry)
        } else {
            BlePowerPeripheral(retry)
        }
    }
)

fun createPowerServiceComponent(context: Context): BleServiceComponent {
    return BleServiceComponent(
        PeripheralType.PowerMeter,
        BleServices.CyclingPowerService.uuid,
        ConnectionManagerFactory(context) { createConnectionManager(context) },
        NoopBleScanResultRequirement
    )
}

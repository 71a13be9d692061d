/*
 * Builds the heart rate monitor service component, matched on the Heart Rate service UUID with no
 * extra scan filter.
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
import cc.join.connections.peripherals.BleHeartRatePeripheral

/**
 * Heart rate devices are wrapped only in RetryingConnectedBleDevice, with no queueing layer,
 * before BleHeartRatePeripheral receives them.
 */
private fun createConnectionManager(context: Context) = ConnectionManager(
    BleConnectionFactory(context) { device ->
        BleHeartRatePeripheral(
            RetryingConnectedBleDevice(device)
        )
    }
)

fun createHeartRateServiceComponent(context: Context): BleServiceComponent {
    // The factory lambda passes its receiver, which is a Context, rather than the captured context
    // parameter that the other components use.
    return BleServiceComponent(
        PeripheralType.HeartRateMonitor,
        BleServices.HeartRateService.uuid,
        ConnectionManagerFactory(context) { createConnectionManager(this) },
        NoopBleScanResultRequirement
    )
}

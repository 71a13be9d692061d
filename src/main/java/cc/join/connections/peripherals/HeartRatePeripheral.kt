/*
 * Contract for a device offering a heart rate source through available and unavailable callbacks,
 * returning a Cancellable.
 */
package cc.join.connections.peripherals

import cc.join.Cancellable
import cc.join.connections.datasources.HeartRateDataSource

interface HeartRatePeripheral : Peripheral {
    fun observeHeartRate(onAvailable: (dataSource: HeartRateDataSource) -> Unit, onUnavailable: (dataSource: HeartRateDataSource) -> Unit): Cancellable
}

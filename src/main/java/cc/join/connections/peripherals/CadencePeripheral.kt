/*
 * Contract for a device offering a cadence source through available and unavailable callbacks,
 * returning a Cancellable.
 */
package cc.join.connections.peripherals

import cc.join.Cancellable
import cc.join.connections.datasources.CadenceDataSource

interface CadencePeripheral : Peripheral {
    fun observeCadence(onAvailable: (dataSource: CadenceDataSource) -> Unit, onUnavailable: (dataSource: CadenceDataSource) -> Unit): Cancellable
}

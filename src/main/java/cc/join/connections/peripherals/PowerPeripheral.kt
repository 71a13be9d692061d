/*
 * Contract for a power device that may also offer cadence and trainer control. Those two sources
 * may arrive as null, and the call returns a Cancellable.
 */
package cc.join.connections.peripherals

import cc.join.Cancellable
import cc.join.connections.datasources.CadenceDataSource
import cc.join.connections.datasources.ControllableDataSource
import cc.join.connections.datasources.PowerDataSource

interface PowerPeripheral : Peripheral {
    fun observeDataSources(onAvailable: (PowerDataSource, CadenceDataSource?, ControllableDataSource?) -> Unit, onUnavailable: (PowerDataSource, CadenceDataSource?, ControllableDataSource?) -> Unit): Cancellable
}

package cc.join.connections.peripherals

import cc.join.Cancellable
import cc.join.connections.datasources.CadenceDataSource
import cc.join.connections.datasources.ControllableDataSource
import cc.join.connections.datasources.PowerDataSource

interface SmartTrainerPeripheral : Peripheral {
    /**
     * Same shape as PowerPeripheral, with cadence nullable when unsupported.
     */
    fun observeDataSources(onAvailable: (PowerDataSource, CadenceDataSource?, ControllableDataSource) -> Unit, onUnavailable: (PowerDataSource, CadenceDataSource?, ControllableDataSource) -> Unit): Cancellable
}

package cc.join.connections.peripherals

import cc.join.Cancellable
import cc.join.connections.datasources.CadenceDataSource
import cc.join.connections.datasources.ControllableDataSource
import cc.join.connections.datasources.PowerDataSource

interface SmartTrainerPeripheral : Peripheral {
    /**
     * Controllable, cadence and power, in that order; each is null when the trainer lacks it.
     */
    fun observeDataSources(onAvailable: (ControllableDataSource?, CadenceDataSource?, PowerDataSource?) -> Unit, onUnavailable: (ControllableDataSource?, CadenceDataSource?, PowerDataSource?) -> Unit): Cancellable
}

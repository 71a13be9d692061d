/*
 * Contract for tracking data sources per peripheral, by adding or removing one source or removing
 * a whole peripheral.
 */
package cc.join.connections.datasources

import cc.join.connections.peripherals.Peripheral

interface DataSourceRepository {
    fun removePeripheral(peripheral: Peripheral)
    fun addDataSource(peripheral: Peripheral, dataSource: DataSource)
    fun removeDataSource(peripheral: Peripheral, dataSource: DataSource)
}

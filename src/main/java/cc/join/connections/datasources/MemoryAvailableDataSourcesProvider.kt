/*
 * Keeps in memory the data sources each peripheral offers and publishes the combined list to
 * listeners. Every add or remove updates the per-peripheral set and calls notifyListeners.
 * notifyListeners rebuilds the list, with peripheral sources first and initialDataSources last,
 * and skips the broadcast when the list equals the last one sent. A new subscriber is sent the
 * current list straight away.
 */
package cc.join.connections.datasources

import cc.join.Cancellable
import cc.join.connections.peripherals.Peripheral

class MemoryAvailableDataSourcesProvider(private val initialDataSources: Iterable<DataSource>) :
    DataSourceRepository,
    AvailableDataSourcesProvider {
    private var lastDataSources: List<DataSource>? = null
    private val dataSourcesByPeripheral: MutableMap<Peripheral, Set<DataSource>> = mutableMapOf()
    private val listeners = mutableListOf<AvailableDataSourcesProvider.Listener>()

    private fun collectDataSources(): List<DataSource> {
        return mutableListOf<DataSource>().also {
            dataSourcesByPeripheral.values.forEach { dataSources ->
                it.addAll(dataSources)
            }
        } + initialDataSources
    }

    private fun notifyListeners() {
        val dataSources = collectDataSources()

        // List equality depends on order. Adding a source that a peripheral already holds leaves
        // its set unchanged, so the list is unchanged and nothing is sent.
        if (dataSources == lastDataSources) {
            return
        }

        for (listener in listeners) {
            listener.onAvailableSourcesChanged(dataSources)
        }

        lastDataSources = dataSources
    }

    override fun removePeripheral(peripheral: Peripheral) {
        dataSourcesByPeripheral.remove(peripheral)
        notifyListeners()
    }

    override fun subscribe(listener: AvailableDataSourcesProvider.Listener): Cancellable {
        listeners.add(listener)
        // This direct send does not update lastDataSources.
        listener.onAvailableSourcesChanged(collectDataSources())

        return Cancellable {
            listeners.remove(listener)
            Unit
        }
    }

    override fun addDataSource(peripheral: Peripheral, dataSource: DataSource) {
        dataSourcesByPeripheral[peripheral] = dataSourcesByPeripheral[peripheral].orEmpty() + dataSource
        notifyListeners()
    }

    override fun removeDataSource(peripheral: Peripheral, dataSource: DataSource) {
        dataSourcesByPeripheral[peripheral] = dataSourcesByPeripheral[peripheral].orEmpty() - dataSource
        notifyListeners()
    }
}

/*
 * Contract for a collection of data sources that reports which source of each kind is active. Each
 * kind may be null.
 */
package cc.join.connections.datasources

import cc.join.Cancellable

/**
 * This class is responsible for providing the currently active data sources.
 */
interface ActiveDataSourcesProvider {
    fun interface Listener {
        fun onActiveSourcesChanged(
            powerSource: PowerDataSource?,
            cadenceSource: CadenceDataSource?,
            heartRateSource: HeartRateDataSource?,
            controllableSource: ControllableDataSource?,
            rowerSource: RowerDataSource?
        )
    }

    fun addDataSource(dataSource: DataSource)
    fun removeDataSource(dataSource: DataSource)
    /**
     * The listener receives all five kinds in one call, so it sees the whole active set on every
     * change.
     */
    fun subscribe(listener: Listener): Cancellable
    fun clear()
}

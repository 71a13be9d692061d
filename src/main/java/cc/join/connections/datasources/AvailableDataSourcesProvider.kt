package cc.join.connections.datasources

import cc.join.Cancellable

/**
 * This class is responsible for providing the list of available data sources.
 */
interface AvailableDataSourcesProvider {
    fun interface Listener {
        /**
         * Receives the sources as a list, which may be empty.
         */
        fun onAvailableSourcesChanged(sources: List<DataSource>)
    }

    fun subscribe(listener: Listener): Cancellable
}

package cc.join.connections.datasources

import cc.join.Cadence
import cc.join.Cancellable

/**
 * This class is responsible for providing cadence data.
 */
interface CadenceDataSource : DataSource {
    fun interface Listener {
        /**
         * Cadence may be null. DefaultDeviceDataProvider caches and forwards null unchanged.
         */
        fun onCadenceChanged(cadence: Cadence?)
    }

    fun subscribe(listener: Listener): Cancellable
}

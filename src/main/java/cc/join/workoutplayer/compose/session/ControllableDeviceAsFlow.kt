/*
 * Turns the callback-based observe of ActiveDataSourcesProvider into a Flow that forwards only the
 * controllable data source from each update and ignores the power, cadence, heart rate and rower
 * sources. The observer is registered when collection starts and cancelled when collection ends.
 */
package cc.join.workoutplayer.compose.session

import cc.join.Cancellable
import cc.join.connections.datasources.ActiveDataSourcesProvider
import cc.join.connections.datasources.ControllableDataSource

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Emits the controllable data source each time the active data sources change.
 */
private fun ActiveDataSourcesProvider.controllableDeviceAsFlow(): Flow<ControllableDataSource?> {
    return callbackFlow {

        val cancellable: Cancellable = observe { powerDataSource,
                                                 cadenceDataSource,
                                                 heartRateDataSource,
                                                 controllableDataSource,
                                                 rowerDataSource ->
            trySend(controllableDataSource)
        }

        // Keeps the flow open until the collector stops; the cancel call then unregisters the
        // observer.
        awaitClose {
            cancellable.cancel()
        }
    }
}

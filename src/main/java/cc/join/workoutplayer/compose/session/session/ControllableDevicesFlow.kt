/*
 * Turns the provider's callback subscription into a flow of the controllable data source, which
 * emits on each callback and unsubscribes when collection stops.
 */
package cc.join.workoutplayer.compose.session.session

import cc.join.connections.datasources.ActiveDataSourcesProvider
import cc.join.connections.datasources.ControllableDataSource
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

internal fun ActiveDataSourcesProvider.observeControllableDevices(): Flow<ControllableDataSource?> {
    return controllableDeviceAsFlow()
}

private fun ActiveDataSourcesProvider.controllableDeviceAsFlow(): Flow<ControllableDataSource?> {
    return channelFlow {
        // Only the fourth callback argument is forwarded, and trySend never suspends inside the
        // callback.
        val subscription = subscribe { _, _, _, controllable, _ ->
            trySend(controllable)
        }

        awaitClose { subscription.cancel() }
    }
}

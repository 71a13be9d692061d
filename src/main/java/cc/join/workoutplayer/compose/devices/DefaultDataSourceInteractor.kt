/*
 * Builds one live list of data sources for the devices screen by turning three listener-based
 * providers into flows and merging them. Every available source is marked Selected if the active
 * provider currently lists it, or Available otherwise, and peripherals still connecting are
 * appended after them. Selecting and deselecting write to the active provider, whose subscription
 * then emits, so the combined list refreshes itself.
 */
package cc.join.workoutplayer.compose.devices

import cc.join.connections.datasources.ActiveDataSourcesProvider
import cc.join.connections.datasources.AvailableDataSourcesProvider
import cc.join.connections.discovery.ConnectingPeripheral
import cc.join.connections.discovery.ConnectingPeripheralsProvider
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

class DefaultDataSourceInteractor(
    private val availableDataSourcesProvider: AvailableDataSourcesProvider,
    private val activeDataSourcesProvider: ActiveDataSourcesProvider,
    private val connectingPeripheralsProvider: ConnectingPeripheralsProvider,
) : DataSourceInteractor {
    override fun observeDataSources(): Flow<List<DataSourceInteractor.DataSources>> {
        // callbackFlow turns the subscription into a cold flow, so each collector subscribes
        // separately and awaitClose cancels that subscription when collection stops.
        val availableSourcesFlow = callbackFlow {
            val cancellable = availableDataSourcesProvider.subscribe {
                trySend(it)
            }
            awaitClose { cancellable.cancel() }
        }

        val activeSourcesFlow = callbackFlow {
            // The listener reports five separate source slots, and they are packed into a list so
            // the membership check below can search them.
            val cancellable = activeDataSourcesProvider.subscribe { source1, source2, source3, source4, source5 ->
                trySend(listOf(source1, source2, source3, source4, source5))
            }
            awaitClose { cancellable.cancel() }
        }

        val connectingPeripheralsFlow = callbackFlow {
            val cancellable = connectingPeripheralsProvider.observePeripherals(object : ConnectingPeripheralsProvider.Listener {
                override fun onPeripheralsChanged(peripherals: List<ConnectingPeripheral>) {
                    trySend(peripherals)
                }
            })
            awaitClose { cancellable.cancel() }
        }

        // combine emits nothing until each of the three flows has emitted at least once, then
        // rebuilds the list whenever any of them emits.
        return combine(
            availableSourcesFlow,
            activeSourcesFlow,
            connectingPeripheralsFlow,
        ) { available, active, connecting -> Triple(available, active, connecting) }
            .map { (availableSources, activeSources, connectingPeripherals) ->
                val sources: List<DataSourceInteractor.DataSources.Connected> = availableSources
                    .map {
                        // Matching uses equals, so a source counts as Selected only if it equals
                        // one of the five active slots.
                        if (activeSources.contains(it)) {
                            DataSourceInteractor.DataSources.Connected.Selected(it)
                        } else DataSourceInteractor.DataSources.Connected.Available(it)
                    }
                val connectingElements = connectingPeripherals.map {
                    DataSourceInteractor.DataSources.Connecting(
                        it.peripheralType,
                        it.deviceName,
                    )
                }
                // Connected sources always come before connecting ones, each group keeping its
                // provider's order.
                sources + connectingElements
            }
    }

    override fun select(selectableDataSource: DataSourceInteractor.DataSources.Connected) {
        activeDataSourcesProvider.addDataSource(selectableDataSource.dataSource)
    }

    override fun deselect(selectableDataSource: DataSourceInteractor.DataSources.Connected) {
        activeDataSourcesProvider.removeDataSource(selectableDataSource.dataSource)
    }
}

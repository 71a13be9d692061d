/*
 * Tracks one chosen data source per kind (power, cadence, heart rate, controllable, rower) and
 * tells listeners which of those choices are currently available. Choices come in through
 * addDataSource and removeDataSource. The available list comes from availableDataSourcesProvider,
 * which is subscribed to only while at least one listener exists. Every change on either side ends
 * in notifyListeners, which filters the choices through buildSources against the available list
 * and pushes the five results to each listener. clear drops the choices, the upstream subscription
 * and all listeners.
 */
package cc.join.connections.datasources

import cc.join.Cancellable
import java.util.concurrent.CopyOnWriteArrayList

class DefaultActiveDataSourcesProvider(
    private val availableDataSourcesProvider: AvailableDataSourcesProvider,
) : ActiveDataSourcesProvider {
    /**
     * A copy-on-write list lets the notification loops iterate over a snapshot, so a listener that
     * cancels itself during a callback does not disturb the loop.
     */
    private val listeners = CopyOnWriteArrayList<ActiveDataSourcesProvider.Listener>()

    /**
     * Latest list from availableDataSourcesProvider; it stays empty until the first upstream
     * callback, so until then every slot is reported as null.
     */
    private var dataSources: List<DataSource> = emptyList()

    /**
     * Chosen sources, one per kind. A choice stays set while it is missing from dataSources and is
     * reported again once it reappears there.
     */
    private var powerDataSource: PowerDataSource? = null
    private var cadenceDataSource: CadenceDataSource? = null
    private var heartRateDataSource: HeartRateDataSource? = null
    private var controllableDataSource: ControllableDataSource? = null
    private var rowerDataSource: RowerDataSource? = null

    /**
     * Handle for the upstream subscription, swapped only through replaceSubscription.
     */
    private var dataSourcesSubscription: Cancellable? = null

    /**
     * Snapshot of the five filtered choices, built by buildSources and read by notifyListeners and
     * subscribe.
     */
    private data class Sources(
        val powerDataSource: PowerDataSource?,
        val cadenceDataSource: CadenceDataSource?,
        val heartRateDataSource: HeartRateDataSource?,
        val controllableDataSource: ControllableDataSource?,
        val rowerDataSource: RowerDataSource?,
    )

    private fun notifyListeners() {
        val sources = buildSources()

        for (listener in listeners) {
            listener.onActiveSourcesChanged(
                powerSource = sources.powerDataSource,
                cadenceSource = sources.cadenceDataSource,
                heartRateSource= sources.heartRateDataSource,
                controllableSource = sources.controllableDataSource,
                rowerSource = sources.rowerDataSource,
            )
        }
    }

    // Only selected sources that are still among the available ones are reported.
    private fun buildSources(): Sources {
        // An unset slot yields null here, because no element of the list equals null; the as? cast
        // keeps each result typed for its slot.
        val powerDataSource = dataSources
            .firstOrNull { it == this.powerDataSource } as? PowerDataSource
        val cadenceDataSource = dataSources
            .firstOrNull { it == this.cadenceDataSource } as? CadenceDataSource
        val heartRateDataSource = dataSources
            .firstOrNull { it == this.heartRateDataSource } as? HeartRateDataSource
        val controllableDataSource = dataSources
            .firstOrNull { it == this.controllableDataSource } as? ControllableDataSource
        val rowerDataSource = dataSources
            .firstOrNull { it == this.rowerDataSource } as? RowerDataSource
        return Sources(
            powerDataSource = powerDataSource,
            cadenceDataSource = cadenceDataSource,
            heartRateDataSource = heartRateDataSource,
            controllableDataSource = controllableDataSource,
            rowerDataSource = rowerDataSource,
        )
    }

    /**
     * Cancels the previous upstream subscription before storing the new one, so at most one is
     * held; passing null only cancels.
     */
    private fun replaceSubscription(cancellable: Cancellable?) {
        dataSourcesSubscription?.cancel()
        dataSourcesSubscription = cancellable
    }

    override fun addDataSource(dataSource: DataSource) {
        // Yields true only when a slot actually changes, so re-adding the current choice notifies
        // nobody. A source that is both a CadenceDataSource and a PowerDataSource fills only the
        // cadence slot, and a source of none of the five kinds is ignored.
        val changed = when (dataSource) {
            is CadenceDataSource -> {
                if (cadenceDataSource == dataSource) {
                    false
                } else {
                    cadenceDataSource = dataSource
                    true
                }
            }
            is HeartRateDataSource -> {
                if (heartRateDataSource == dataSource) {
                    false
                } else {
                    heartRateDataSource = dataSource
                    true
                }
            }
            is PowerDataSource -> {
                if (powerDataSource == dataSource) {
                    false
                } else {
                    powerDataSource = dataSource
                    true
                }
            }
            is ControllableDataSource -> {
                if (controllableDataSource == dataSource) {
                    false
                } else {
                    controllableDataSource = dataSource
                    true
                }
            }
            is RowerDataSource -> {
                if (rowerDataSource == dataSource) {
                    false
                } else {
                    rowerDataSource = dataSource
                    true
                }
            }
            else -> false
        }
        if (changed) {
            notifyListeners()
        }
    }

    override fun removeDataSource(dataSource: DataSource) {
        // Only the first matching branch is checked, in addDataSource's order: cadence, heart rate,
        // power, controllable, rower.
        val changed = when (dataSource) {
            is CadenceDataSource -> {
                // A different source of the same kind leaves the current choice in place and
                // reports no change.
                if (cadenceDataSource == dataSource) {
                    cadenceDataSource = null
                    true
                } else {
                    false
                }
            }
            is HeartRateDataSource -> {
                if (heartRateDataSource == dataSource) {
                    heartRateDataSource = null
                    true
                } else {
                    false
                }
            }
            is PowerDataSource -> {
                if (powerDataSource == dataSource) {
                    powerDataSource = null
                    true
                } else {
                    false
                }
            }
            is ControllableDataSource -> {
                if (controllableDataSource == dataSource) {
                    controllableDataSource = null
                    true
                } else {
                    false
                }
            }
            is RowerDataSource -> {
                if (rowerDataSource == dataSource) {
                    rowerDataSource = null
                    true
                } else {
                    false
                }
            }
            else -> false
        }
        if (changed) {
            notifyListeners()
        }
    }

    override fun subscribe(listener: ActiveDataSourcesProvider.Listener): Cancellable {
        // The upstream subscription is opened only for the first listener; later listeners share
        // it, and each upstream update replaces dataSources before notifying.
        if (listeners.isEmpty()) {
            replaceSubscription(availableDataSourcesProvider.subscribe {
                dataSources = it
                notifyListeners()
            })
        }
        listeners.add(listener)

        // The new listener receives the current snapshot at once, without waiting for a change.
        val sources = buildSources()
        listener.onActiveSourcesChanged(sources.powerDataSource, sources.cadenceDataSource, sources.heartRateDataSource, sources.controllableDataSource, sources.rowerDataSource)

        return Cancellable {
            listeners.remove(listener)
            // Upstream is cancelled once the last listener leaves, but dataSources keeps its last
            // value.
            if (listeners.isEmpty()) {
                dataSourcesSubscription?.cancel()
            }
        }
    }

    override fun clear() {
        controllableDataSource = null
        powerDataSource = null
        rowerDataSource = null
        cadenceDataSource = null
        heartRateDataSource = null
        replaceSubscription(null)
        // Listeners get a final all-null update before being dropped, so each one sees the reset;
        // after that they receive nothing unless they subscribe again.
        for (listener in listeners) {
            listener.onActiveSourcesChanged(null, null, null, null, null)
        }
        listeners.clear()
    }
}

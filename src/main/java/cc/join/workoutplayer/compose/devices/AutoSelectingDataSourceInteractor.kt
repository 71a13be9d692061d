/*
 * Wraps another DataSourceInteractor and auto-selects connected sources each time the source list
 * is emitted. In each pass it picks at most one source per kind (cadence, controllable, heart
 * rate, power, rower), and only when no source of that kind is already selected. Manual selects
 * pass straight through. A manual deselect also records the source as excluded, so later passes
 * skip it. Sources matched by excludeDataSourceFilter are never auto-selected.
 */
package cc.join.workoutplayer.compose.devices

import cc.join.connections.datasources.CadenceDataSource
import cc.join.connections.datasources.ControllableDataSource
import cc.join.connections.datasources.DataSource
import cc.join.connections.datasources.HeartRateDataSource
import cc.join.connections.datasources.PowerDataSource
import cc.join.connections.datasources.RowerDataSource
import cc.join.workoutplayer.compose.devices.DataSourceInteractor.DataSources
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

internal class AutoSelectingDataSourceInteractor(
    private val delegate: DataSourceInteractor,
    private val excludeFromAutoSelectionRepository: ExcludeFromAutoSelectionRepository,
    private val excludeDataSourceFilter: (DataSource) -> Boolean = { source -> source.deviceId.value.startsWith("Fake") },
) : DataSourceInteractor {

    // Sources picked in the current pass, cleared at the start of each pass so only the latest
    // emission counts.
    private val autoSelectedSources = mutableListOf<DataSource>()

    override fun observeDataSources(): Flow<List<DataSources>> {
        return delegate.observeDataSources()
            .onEach {
                // Runs as a side effect only while the flow is being collected, and entries that
                // are not Connected are ignored.
                autoSelectAvailable(it.filterIsInstance<DataSources.Connected>())
            }
    }

    override fun select(selectableDataSource: DataSources.Connected) {
        delegate.select(selectableDataSource)
    }

    override fun deselect(selectableDataSource: DataSources.Connected) {
        excludeFromAutoSelectionRepository.exclude(selectableDataSource.dataSource)
        delegate.deselect(selectableDataSource)
    }

    private fun autoSelectAvailable(dataSources: List<DataSources.Connected>) {
        autoSelectedSources.clear()
        val selected = dataSources.filterIsInstance<DataSources.Connected.Selected>()
        dataSources.filterIsInstance<DataSources.Connected.Available>()
            .forEach { source ->
                selectIfNeeded(source, selected)
            }
    }

    // Selects the available source only when no source of the same kind is selected yet.
    private fun selectIfNeeded(
        available: DataSources.Connected.Available,
        selected: List<DataSources.Connected.Selected>,
    ) {
        if (excludeFromAutoSelectionRepository.isExcluded(available.dataSource)) return
        if (excludeDataSourceFilter(available.dataSource)) return

        // Sources auto-selected earlier in this pass count as selected.
        val taken = selected.map { it.dataSource } + autoSelectedSources
        val hasCadence = taken.any { it is CadenceDataSource }
        val hasControllable = taken.any { it is ControllableDataSource }
        val hasHeartRate = taken.any { it is HeartRateDataSource }
        val hasPower = taken.any { it is PowerDataSource }
        val hasRower = taken.any { it is RowerDataSource }

        // Kotlin when takes the first matching branch, so a source of several kinds is judged only
        // by the first of them in this order, and a source of none of these kinds is never
        // auto-selected; with two heart-rate sources available, only the first is picked.
        when (available.dataSource) {
            is CadenceDataSource -> {
                if (!hasCadence) {
                    autoSelect(available)
                }
            }
            is ControllableDataSource -> {
                if (!hasControllable) {
                    autoSelect(available)
                }
            }
            is HeartRateDataSource -> {
                if (!hasHeartRate) {
                    autoSelect(available)
                }
            }
            is PowerDataSource -> {
                if (!hasPower) {
                    autoSelect(available)
                }
            }
            is RowerDataSource -> {
                if (!hasRower) {
                    autoSelect(available)
                }
            }
        }
    }

    private fun autoSelect(available: DataSources.Connected.Available) {
        // Goes through this class's select, which forwards to the delegate without touching the
        // exclusion repository.
        select(available)
        autoSelectedSources.add(available.dataSource)
    }
}

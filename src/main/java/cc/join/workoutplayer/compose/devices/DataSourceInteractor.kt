/*
 * Contract between the devices screen and its source list: a flow of current entries, plus select
 * and deselect, which accept only connected entries. A Connecting entry carries just a peripheral
 * type and name, with no DataSource, so it cannot be passed to either call.
 */
package cc.join.workoutplayer.compose.devices

import cc.join.connections.PeripheralType
import cc.join.connections.datasources.DataSource
import kotlinx.coroutines.flow.Flow

interface DataSourceInteractor {
    fun observeDataSources(): Flow<List<DataSources>>
    fun select(connected: DataSources.Connected)
    fun deselect(connected: DataSources.Connected)

    sealed class DataSources {

        // Selected and Available each override dataSource in their constructor, so it takes part
        // in their equals and copy.
        sealed class Connected(open val dataSource: DataSource) : DataSources() {
            data class Selected(override val dataSource: DataSource) : Connected(dataSource)
            data class Available(override val dataSource: DataSource) : Connected(dataSource)
        }

        data class Connecting(val peripheralType: PeripheralType, val deviceName: String) : DataSources()
    }
}

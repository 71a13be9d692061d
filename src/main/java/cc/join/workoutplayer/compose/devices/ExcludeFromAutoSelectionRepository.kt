/*
 * Contract for marking data sources that auto-selection should skip.
 */
package cc.join.workoutplayer.compose.devices

import cc.join.connections.datasources.DataSource

interface ExcludeFromAutoSelectionRepository {

    fun isExcluded(dataSource: DataSource): Boolean

    fun exclude(dataSource: DataSource)

}

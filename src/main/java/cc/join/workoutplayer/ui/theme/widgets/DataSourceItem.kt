/*
 * Models the three display states of a named data source: available, connecting or selected.
 */
package cc.join.workoutplayer.ui.theme.widgets

sealed class DataSourceItem {
    abstract val dataSourceName: String

    data class Available(override val dataSourceName: String) : DataSourceItem()

    data class Connecting(override val dataSourceName: String) : DataSourceItem()

    data class Selected(override val dataSourceName: String) : DataSourceItem()
}

/*
 * Base view model that exposes a flow of the current controllable data source, which may be null.
 */
package cc.join.workoutplayer.compose.session

import androidx.lifecycle.ViewModel

import cc.join.connections.datasources.ControllableDataSource

import kotlinx.coroutines.flow.Flow

abstract class ErgModeToggleVisibilityViewModel : ViewModel() {
    abstract val controllableDevices: Flow<ControllableDataSource?>
}

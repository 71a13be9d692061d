/*
 * A ViewModel that exposes the controllable devices flow from ActiveDataSourcesProvider, plus a
 * Boolean flow that is true while that flow emits a non-null value; both are built lazily on first
 * access. Its Factory reads the Application from the creation extras, failing through checkNotNull
 * when it is absent, and takes the provider from the workout player component.
 */
package cc.join.workoutplayer.compose.session

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import cc.join.connections.datasources.ActiveDataSourcesProvider
import cc.join.workoutplayer.workoutPlayerComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class DefaultErgModeToggleVisibilityViewModel(
    private val activeDataSourcesProvider: ActiveDataSourcesProvider,
) : ErgModeToggleVisibilityViewModel() {
    override val controllableDevices by lazy {
        activeDataSourcesProvider.controllableDevicesFlow()
    }

    /**
     * Calls controllableDevicesFlow again instead of reusing controllableDevices, and maps a null
     * value to false.
     */
    val isControllableConnected: Flow<Boolean> by lazy {
        activeDataSourcesProvider.controllableDevicesFlow().map {
            it != null
        }
    }

    companion object {
        val Factory: ViewModelProvider.Factory =
            viewModelFactory {
                initializer<ErgModeToggleVisibilityViewModel> {
                    val app = workoutPlayerComponent(checkNotNull(this[APPLICATION_KEY]))
                    DefaultErgModeToggleVisibilityViewModel(
                        app.activeDataSourcesProvider,
                    )
                }
            }
    }
}

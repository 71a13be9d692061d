/*
 * Decides whether the erg-mode toggle should be visible from whether a controllable device is
 * reported, and builds the view model from the workout player component.
 */
package cc.join.workoutplayer.compose.session.session

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import cc.join.connections.datasources.ActiveDataSourcesProvider
import cc.join.workoutplayer.getWorkoutPlayerComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class DefaultErgModeToggleVisibilityViewModel(
    private val activeDataSourcesProvider: ActiveDataSourcesProvider
) : ErgModeToggleVisibilityViewModel() {
    /**
     * Emits true whenever the latest controllable-device value is non-null; lazy so the flow is
     * built on first read.
     */
    private val isControllableConnected by lazy {
        activeDataSourcesProvider.observeControllableDevices().map { it != null }
    }

    override val visibilityFlow: Flow<Boolean>
        get() = isControllableConnected

    companion object {
        val Factory = viewModelFactory {
            initializer<ErgModeToggleVisibilityViewModel> {
                // checkNotNull throws IllegalStateException if the creation extras carry no
                // Application.
                val component = checkNotNull(this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]).getWorkoutPlayerComponent()
                DefaultErgModeToggleVisibilityViewModel(component.activeDataSourcesProvider)
            }
        }
    }
}

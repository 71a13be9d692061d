/*
 * Defines what the toggle UI needs: a status flow to render and a setter to request erg mode.
 */
package cc.join.workoutplayer.compose.session.erg

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.StateFlow

abstract class ErgModeToggleViewModel: ViewModel() {
    enum class ErgModeStatus {
        IsErgMode,
        IsSimMode,
        FreeRide,
    }

    abstract fun setErgMode(ergMode: Boolean)

    abstract val status: StateFlow<ErgModeStatus>
}

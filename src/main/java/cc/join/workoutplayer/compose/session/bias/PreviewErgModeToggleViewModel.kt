/*
 * Exposes a fixed ErgModeStatus, given at construction, as the status flow of an
 * ErgModeToggleViewModel.
 */
package cc.join.workoutplayer.compose.session.bias

import cc.join.workoutplayer.compose.session.erg.ErgModeToggleViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PreviewErgModeToggleViewModel(ergModeStatus: ErgModeToggleViewModel.ErgModeStatus) : ErgModeToggleViewModel() {
    private val state = MutableStateFlow(ergModeStatus)

    override val status: StateFlow<ErgModeStatus> get() = state

    /**
     * Ignores the request, so status keeps its constructor value.
     */
    override fun setErgMode(ergMode: Boolean) {
    }
}

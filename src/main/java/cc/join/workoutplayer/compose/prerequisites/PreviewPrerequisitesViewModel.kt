package cc.join.workoutplayer.compose.prerequisites

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Reports one fixed status that never changes; each read of status creates a new flow holding it,
 * and enableBluetooth does nothing.
 */
private class PreviewPrerequisitesViewModel(private val value: PrerequisitesViewModel.Status) : PrerequisitesViewModel() {
    override val status: StateFlow<Status>
        get() = MutableStateFlow(value)

    override fun enableBluetooth() {
    }
}

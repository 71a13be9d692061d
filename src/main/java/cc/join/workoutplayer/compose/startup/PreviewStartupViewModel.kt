/*
 * Gives a view model pinned to one status, with a check that does nothing.
 */
package cc.join.workoutplayer.compose.startup

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class PreviewStartupViewModel(private val value: StartupViewModel.Status) : StartupViewModel() {
    /**
     * Each read returns a fresh flow holding the fixed value.
     */
    override val status: StateFlow<Status>
        get() = MutableStateFlow(value)

    override fun checkOngoingWorkout() {
        // Intentionally left blank
    }
}

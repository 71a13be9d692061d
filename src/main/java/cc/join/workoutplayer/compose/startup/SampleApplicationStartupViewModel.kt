/*
 * Runs a short startup check that always ends in proceeding: checkOngoingWorkout emits the
 * checking status, waits half a second, emits the proceed status, then passes the workout to the
 * resumer's discard. Callers observe status, a read-only shared view of the private flow.
 */
package cc.join.workoutplayer.compose.startup

import androidx.lifecycle.viewModelScope
import cc.join.Workout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SampleApplicationStartupViewModel(
    private val workout: Workout,
    private val resumer: WorkoutResumer
) : StartupViewModel() {
    private val statusFlow = MutableStateFlow(Status.CheckForOngoingWorkout)
    /**
     * Upstream collection stops 5 seconds after the last subscriber leaves.
     */
    private val state = statusFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), Status.CheckForOngoingWorkout)
    override val status: StateFlow<Status>
        get() = state

    override fun checkOngoingWorkout() {
        viewModelScope.launch(Dispatchers.Default) {
            statusFlow.emit(Status.CheckForOngoingWorkout)
            delay(500)
            statusFlow.emit(Status.ProceedToWorkout)
            resumer.discard(workout)
        }
    }

    companion object
}

/*
 * Turns a stream of ongoing-workout snapshots into a StateFlow of interval progress for the UI.
 * The lazy progressFlow drops snapshots whose elapsed time and interval index are both unchanged,
 * maps the rest to Progress(duration, elapsed, zone), and keeps the latest value in
 * viewModelScope. The companion Factory takes that stream from the application's workout player
 * component.
 */
package cc.join.workoutplayer.compose.session.intervalprogress

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import cc.join.WorkoutZone
import cc.join.sessionmanager.OngoingWorkout
import cc.join.workoutplayer.getWorkoutPlayerComponent
import cc.join.workoutplayer.observeOngoingWorkout
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class DefaultCurrentIntervalProgressViewModel(
    private val ongoingWorkoutFlow: Flow<OngoingWorkout>
) : CurrentIntervalProgressViewModel() {
    /**
     * Because this is lazy, eager collection starts on the first read and then runs until
     * viewModelScope is cancelled. Until the first snapshot arrives, readers see zero duration,
     * zero elapsed time and the Recovery zone.
     */
    override val progressFlow: StateFlow<Progress> by lazy {
        ongoingWorkoutFlow
            .distinctUntilChangedBy { it.intervalElapsed to it.intervalIndex }
            .map { Progress(it.currentInterval.duration, it.intervalElapsed, it.currentInterval.zone) }
            .stateIn(
                viewModelScope,
                SharingStarted.Eagerly,
                Progress(
                    0.seconds,
                    0.seconds,
                    WorkoutZone.Recovery
                )
            )
    }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer<CurrentIntervalProgressViewModel> {
                // checkNotNull throws IllegalStateException if the creation extras carry no
                // Application.
                DefaultCurrentIntervalProgressViewModel(
                    checkNotNull(this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]).getWorkoutPlayerComponent().sessionManagerFactory.observeOngoingWorkout()
                )
            }
        }
    }
}

/*
 * Defines the contract the screen drives: a StateFlow of State, setters for the 5 km and 10 km
 * durations, save, dismiss and back actions, and Events that report a saved result or an upward
 * navigation. State derives pace and hasChanges when it is constructed, so every copy made with
 * new durations recomputes both.
 */
package cc.join.features.running.pacecalculator

import androidx.lifecycle.ViewModel
import cc.join.Speed
import kotlinx.coroutines.flow.StateFlow
import kotlin.time.Duration

abstract class RunningPaceCalculatorViewModel : ViewModel() {
    interface Events {
        fun onResultSaved(pace: Speed, duration5km: Duration?, duration10km: Duration?)

        fun onNavigateUp()
    }

    data class State(
        val duration5km: Duration?,
        val duration10km: Duration?,
        val originalDuration5km: Duration?,
        val originalDuration10km: Duration?,
        val isFailedToSaveDialogOpen: Boolean = false,
        val isUnsavedChangedDialogOpen: Boolean = false,
    ) {
        val pace = PaceCalculator.calculatePace(duration5km, duration10km)
        /**
         * Compares against the originals, not the previous value: changing the 5 km time and then
         * setting it back to its original makes this false again.
         */
        val hasChanges = duration5km != originalDuration5km ||
            duration10km != originalDuration10km
    }

    abstract val uiState: StateFlow<State>

    abstract val events: Events

    abstract val isPreferredSystemMetric: Boolean

    abstract fun setDuration5km(duration: Duration?)

    abstract fun setDuration10km(duration: Duration?)

    abstract fun onSave()

    abstract fun saveToHistory(pace: Speed?, duration5km: Duration?, duration10km: Duration?)

    abstract fun onDialogsDismissed()

    abstract fun onBackPressed()

    abstract fun setInitialDurations(
        duration5km: Duration?,
        duration10km: Duration?,
    )
}

/*
 * Holds the pace calculator's screen state and turns user actions into state updates or navigation
 * events. Each state change reads the current uiState value, copies it with one change and emits
 * it into a replaying shared flow that stateIn exposes as uiState. Back and save either open a
 * dialog or call the Events listener. setInitialDurations replaces the whole state, so calling it
 * after edits discards them.
 */
package cc.join.features.running.pacecalculator

import androidx.lifecycle.viewModelScope
import cc.join.Speed
import kotlin.time.Duration
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class DefaultRunningPaceCalculatorViewModel(
    override val isPreferredSystemMetric: Boolean,
    listener: Events,
) : RunningPaceCalculatorViewModel() {
    override val events: Events = listener
    /**
     * replay = 1 keeps the last emitted state, so collection that starts after an emission still
     * receives it.
     */
    private val updates = MutableSharedFlow<State>(replay = 1)
    /**
     * Starts from an all-null state. When the last subscriber leaves, collection stops at once and
     * the value reverts to the initial state after 5000 ms. A new subscriber then gets the
     * replayed state from updates again.
     */
    override val uiState = updates
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(replayExpirationMillis = 5000),
            initialValue = State(null, null, null, null),
        )

    // A zero duration clears the value.
    override fun setDuration5km(duration: Duration?) {
        // The emit runs in a coroutine, so uiState shows the change only after it runs, and each
        // call copies whatever value is current at that moment.
        viewModelScope.launch {
            updates.emit(uiState.value.copy(duration5km = duration?.takeIf { it != Duration.ZERO }))
        }
    }

    override fun setDuration10km(duration: Duration?) {
        viewModelScope.launch {
            updates.emit(uiState.value.copy(duration10km = duration?.takeIf { it != Duration.ZERO }))
        }
    }

    override fun onBackPressed() {
        viewModelScope.launch {
            val state = uiState.value
            // hasChanges is computed by State. When it is true, leaving is held back and the
            // unsaved-changes dialog opens instead.
            if (state.hasChanges) {
                updates.emit(state.copy(isUnsavedChangedDialogOpen = true))
            } else {
                events.onNavigateUp()
            }
        }
    }

    /**
     * Closes both dialogs in one emission and keeps the durations as they are.
     */
    override fun onDialogsDismissed() {
        viewModelScope.launch {
            val state = uiState.value
            updates.emit(
                state.copy(
                    isFailedToSaveDialogOpen = false,
                    isUnsavedChangedDialogOpen = false,
                ),
            )
        }
    }

    /**
     * Saves the pace and both durations taken from a single snapshot of the current state.
     */
    override fun onSave() = with(uiState.value) { saveToHistory(pace, duration5km, duration10km) }

    /**
     * With no pace, nothing is passed on and the screen only navigates up. Otherwise the pace and
     * both durations, either of which may be null, go to the listener.
     */
    override fun saveToHistory(pace: Speed?, duration5km: Duration?, duration10km: Duration?) {
        if (pace == null) {
            events.onNavigateUp()
        } else {
            events.onResultSaved(pace, duration5km, duration10km)
        }
    }

    /**
     * Sets both the current and the original durations to the given values. The remaining State
     * fields take their defaults, which closes any open dialog flags.
     */
    override fun setInitialDurations(duration5km: Duration?, duration10km: Duration?) {
        viewModelScope.launch {
            updates.emit(
                State(
                    duration5km = duration5km,
                    duration10km = duration10km,
                    originalDuration5km = duration5km,
                    originalDuration10km = duration10km,
                ),
            )
        }
    }
}

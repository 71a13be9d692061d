package cc.join.features.readiness.input

import androidx.lifecycle.viewModelScope
import cc.join.RecoveryScore
import cc.join.Soreness
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

internal class DefaultInputReadinessViewModel(
    private val trainingReadinessInteractor: TrainingReadinessInteractor,
) : InputReadinessViewModel() {

    private var recoveryScore: RecoveryScore? = null
    private var soreness: Soreness? = null
    private val stateUpdates = MutableSharedFlow<InputReadinessViewModel.State>(replay = 1)

    /**
     * The initial value is fixed at construction, before initialize runs, so it always
     * starts at recovery 100 and no soreness. When no one has collected for 5 seconds, state
     * resets to that value until stateUpdates replays its last emission.
     */
    override val state: StateFlow<InputReadinessViewModel.State> = stateUpdates.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(
            replayExpirationMillis = 5.seconds.inWholeMilliseconds,
        ),
        initialValue = InputReadinessViewModel.State(
            presetRecovery = recoveryScore ?: RecoveryScore(100),
            recovery = recoveryScore ?: RecoveryScore(100),
            soreness = soreness ?: Soreness.NONE,
            hasInputChanged = false,
            showIsLoading = false,
        ),
    )

    /**
     * No replay or buffer, so an event emitted while nothing collects is dropped.
     */
    private val _events = MutableSharedFlow<InputReadinessViewModel.Event>()
    override val events: Flow<InputReadinessViewModel.Event> = _events

    override fun initialize(
        presetRecovery: RecoveryScore,
        recovery: RecoveryScore,
        soreness: Soreness,
    ) {
        // Kept as the baseline for cancel; presetRecovery is only shown, not compared.
        this.recoveryScore = recovery
        this.soreness = soreness
        viewModelScope.launch {
            stateUpdates.emit(
                state.value.copy(
                    presetRecovery = presetRecovery,
                    recovery = recovery,
                    soreness = soreness,
                    hasInputChanged = false,
                ),
            )
        }
    }

    override fun updateRecovery(recovery: RecoveryScore) {
        viewModelScope.launch {
            // Once set, hasInputChanged stays true even if the value is changed back; only
            // initialize clears it.
            stateUpdates.emit(state.value.copy(recovery = recovery).mark())
        }
    }

    override fun updateSoreness(soreness: Soreness) {
        viewModelScope.launch {
            stateUpdates.emit(state.value.copy(soreness = soreness).mark())
        }
    }

    override fun confirm() {
        viewModelScope.launch {
            stateUpdates.emit(state.value.copy(showIsLoading = true))

            val result = trainingReadinessInteractor.setReadiness(
                recovery = state.value.recovery,
                soreness = state.value.soreness,
            )
            // The spinner is cleared before the result event, so a dialog or exit never shows over
            // it.
            stateUpdates.emit(state.value.copy(showIsLoading = false))

            when (result) {
                TrainingReadinessInteractor.ConfirmResult.Failure -> {
                    _events.emit(InputReadinessViewModel.Event.ShowErrorDialog)
                }
                TrainingReadinessInteractor.ConfirmResult.Success -> {
                    _events.emit(InputReadinessViewModel.Event.Finished)
                }
            }
        }
    }

    /**
     * If initialize was never called, the baselines are null and back always asks about
     * unsaved changes.
     */
    override fun cancel() {
        viewModelScope.launch {
            // Leave directly only when the input still equals the initial values.
            if (state.value.recovery == recoveryScore && state.value.soreness == soreness)
                _events.emit(InputReadinessViewModel.Event.Cancelled)
            else
                _events.emit(InputReadinessViewModel.Event.ShowUnsavedChangesDialog)
        }
    }

    private fun InputReadinessViewModel.State.mark() = this.copy(hasInputChanged = true)
}

/*
 * Defines the contract between the readiness screen and its view models. State carries the current
 * recovery and soreness plus loading and changed flags, while events carries one-off outcomes.
 * Callers initialize first, then edit through the update methods and end with confirm or cancel.
 */
package cc.join.features.readiness.input

import androidx.lifecycle.ViewModel
import cc.join.RecoveryScore
import cc.join.Soreness
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

abstract class InputReadinessViewModel : ViewModel() {
    /**
     * presetRecovery keeps the opening value next to the edited recovery.
     */
    data class State(
        val presetRecovery: RecoveryScore,
        val recovery: RecoveryScore,
        val soreness: Soreness,
        val showIsLoading: Boolean,
        val hasInputChanged: Boolean,
    )

    /**
     * One-off outcomes delivered through events, not kept in State.
     */
    sealed class Event {
        data object ShowErrorDialog : Event()
        data object Finished : Event()
        data object Cancelled : Event()
        data object ShowUnsavedChangesDialog : Event()
    }

    abstract val state: StateFlow<State>
    abstract fun updateRecovery(recovery: RecoveryScore)
    abstract fun updateSoreness(soreness: Soreness)

    abstract fun confirm()
    abstract fun cancel()

    abstract fun initialize(
        presetRecovery: RecoveryScore,
        recovery: RecoveryScore,
        soreness: Soreness
    )

    abstract val events: Flow<Event>
}

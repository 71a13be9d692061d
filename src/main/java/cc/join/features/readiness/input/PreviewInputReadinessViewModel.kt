/*
 * Implements the view model with a fixed state built from the constructor values. Initialize, the
 * update methods, confirm and cancel do nothing, and events never emits. The screen therefore
 * always shows the same unchanged, not-loading input.
 */
package cc.join.features.readiness.input

import cc.join.RecoveryScore
import cc.join.Soreness
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow

internal class PreviewInputReadinessViewModel(
    private val soreness: Soreness,
    private val recovery: RecoveryScore,
) : InputReadinessViewModel() {
    override fun initialize(
        presetRecovery: RecoveryScore,
        recovery: RecoveryScore,
        soreness: Soreness
    ) = Unit

    override val events: Flow<Event> = emptyFlow()

    /**
     * The getter builds a new MutableStateFlow on every access, so separate reads never share one
     * flow; presetRecovery reuses recovery.
     */
    override val state: StateFlow<State>
        get() = MutableStateFlow(
            State(
                recovery = recovery,
                soreness = soreness,
                showIsLoading = false,
                presetRecovery = recovery,
                hasInputChanged = false
            )
        )

    override fun updateRecovery(recovery: RecoveryScore) = Unit
    override fun updateSoreness(soreness: Soreness) = Unit
    override fun confirm() = Unit
    override fun cancel() = Unit
}

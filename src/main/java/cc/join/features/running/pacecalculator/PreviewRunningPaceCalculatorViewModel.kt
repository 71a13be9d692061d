/*
 * Lets previews render the screen with a fixed state. uiState never changes after construction,
 * and every action and setter does nothing.
 */
package cc.join.features.running.pacecalculator

import cc.join.Speed
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.time.Duration

internal class PreviewRunningPaceCalculatorViewModel(
    value: State,
) : RunningPaceCalculatorViewModel() {
    /**
     * Always reports a non-metric preference, so previews use that unit display.
     */
    override val isPreferredSystemMetric: Boolean = false
    /**
     * Reading events throws, so nothing shown in a preview may use the listener.
     */
    override val events: Events
        get() = error("Unused")
    override val uiState: StateFlow<State> = MutableStateFlow(value = value)
    override fun setDuration5km(duration: Duration?) = Unit

    override fun setDuration10km(duration: Duration?) = Unit

    override fun onBackPressed() = Unit

    override fun onDialogsDismissed() = Unit

    override fun onSave() = Unit

    override fun saveToHistory(pace: Speed?, duration5km: Duration?, duration10km: Duration?) = Unit

    override fun setInitialDurations(duration5km: Duration?, duration10km: Duration?) = Unit
}

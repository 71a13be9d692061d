package cc.join.features.running.settings

import cc.join.RunningExperience
import cc.join.Speed
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.time.Duration

internal class PreviewRunningSettingsViewModel(
    value: State,
) : RunningSettingsViewModel() {
    /**
     * Nothing ever emits again, so the preview always renders the state passed in.
     */
    override val state: StateFlow<State> = MutableStateFlow(value)

    override fun isPreferredSystemMetric() = false

    /**
     * Every action and setter ignores its input, so interacting with a preview never changes the
     * state.
     */
    override fun onBackPressed() {
        // no-op for preview
    }

    override fun onRetry() {
        // no-op for preview
    }

    override fun onSaveClicked() {
        // no-op for preview
    }

    override fun onDiscardChangesConfirmed() {
        // no-op for preview
    }

    override fun onDialogDismissed() {
        // no-op for preview
    }

    override suspend fun loadSettings() {
        // no-op for preview
    }

    override fun setIncludeRunningWorkouts(includeRunningWorkouts: Boolean) {
        // no-op for preview
    }

    override fun onPaceCalculatorClicked(
        duration5km: Duration?,
        duration10km: Duration?,
    ) {
        // no-op for preview
    }

    override fun setSpeed(speed: Speed?) {
        // no-op for preview
    }

    override fun setRunningExperience(runningExperience: RunningExperience) {
        // no-op for preview
    }

    override fun setFrequency(frequency: Int) {
        // no-op for preview
    }
}

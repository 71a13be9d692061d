/*
 * Supplies a HeartRateSettingsViewModel whose state stays at the value given and whose handlers
 * all do nothing, so the screen can be rendered in any chosen state.
 */
package cc.join.features.settings.heartrate

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class PreviewHeartRateSettingsViewModel(
    value: State,
) : HeartRateSettingsViewModel() {
    /**
     * Exposed as read-only and never written by any handler, so the given state is the only one
     * emitted.
     */
    override val state: StateFlow<State> = MutableStateFlow(value)
    override fun onBackPressed() {
    }

    override fun onDiscardChangesClick() {
    }

    override fun onSaveClick() {
    }

    override fun onSaveConfirmed() {
    }

    override fun onFailedDialogDismissed() {
    }

    override fun onHeartRateSettingsChanged(heartRateSettings: HeartRateSettings) {
    }

    override fun onInconsistentDialogDismissed() {
    }

    override fun onRetryClick() {
    }
}

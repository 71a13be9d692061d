/*
 * Defines what a heart rate settings screen observes and drives: a state flow that is Loading,
 * Loaded or Error, plus one handler per user action. Loaded keeps both the edited and the original
 * settings, along with flags for each dialog, and Events reports saving or dismissal outward.
 */
package cc.join.features.settings.heartrate

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.StateFlow

abstract class HeartRateSettingsViewModel : ViewModel() {
    sealed class State {
        data object Loading : State()

        data class Loaded(
            val isUnsavedChangedDialogOpen: Boolean = false,
            val isFailedToSaveDialogOpen: Boolean = false,
            val isRecalculationDialogOpen: Boolean = false,
            val isInconsistentHeartRateDialogOpen: Boolean = false,
            val heartRateSettings: HeartRateSettings,
            val originalHeartRateSettings: HeartRateSettings
        ) : State() {
            /**
             * Computed per Loaded copy from the two snapshots, so editing the values back to the
             * original makes it false again.
             */
            val hasChanges = heartRateSettings != originalHeartRateSettings
            val isValid = heartRateSettings.allValid
        }

        data object Error : State()
    }

    abstract val state: StateFlow<State>

    abstract fun onBackPressed()
    abstract fun onDiscardChangesClick()
    abstract fun onSaveClick()
    abstract fun onSaveConfirmed()
    abstract fun onFailedDialogDismissed()
    abstract fun onInconsistentDialogDismissed()
    abstract fun onRetryClick()

    abstract fun onHeartRateSettingsChanged(heartRateSettings: HeartRateSettings)

    interface Events {
        fun onSettingsSaved()
        fun onSettingsDismissed()
    }
}

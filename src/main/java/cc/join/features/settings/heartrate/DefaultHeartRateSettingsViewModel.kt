/*
 * Drives a heart-rate settings screen that loads three heart-rate values, lets the user edit a
 * working copy, and saves it through the interactor. Every state change is emitted into one
 * replaying shared flow, which is exposed as a StateFlow bound to viewModelScope. Each handler
 * reads the current state and only acts when it is Loaded, then emits a copy with edited values or
 * a dialog flag set. Leaving the screen is reported through the listener as either dismissed or
 * saved.
 */
package cc.join.features.settings.heartrate

import androidx.lifecycle.viewModelScope
import cc.join.backend.ApiResponse
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DefaultHeartRateSettingsViewModel(
    private val heartRateSettingsInteractor: HeartRateSettingsInteractor,
    private val listener: HeartRateSettingsViewModel.Events,
) : HeartRateSettingsViewModel() {
    /**
     * replay = 1 keeps the latest emission, so the StateFlow built below still receives it if it
     * subscribes after the emit.
     */
    private val mutableState = MutableSharedFlow<State>(replay = 1)

    // Settings are loaded whenever the state gets a subscriber.
    override val state: StateFlow<State> = mutableState
        .onSubscription { fetchData() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(replayExpirationMillis = 5_000),
            initialValue = State.Loading,
        )

    /**
     * Retry repeats the full load, so the screen passes through Loading again before showing
     * Loaded or Error.
     */
    override fun onRetryClick() = fetchData()

    private fun fetchData() {
        viewModelScope.launch {
            // Loading is emitted first so a retry from Error shows progress before the request
            // finishes.
            mutableState.emit(State.Loading)

            // Exception and Failure both become the same Error state, with no detail kept.
            when (val response = heartRateSettingsInteractor.loadSettings()) {
                is ApiResponse.Exception -> mutableState.emit(State.Error)
                is ApiResponse.Failure -> mutableState.emit(State.Error)
                is ApiResponse.Success -> {
                    // The loaded values become both the original and the working copy, so a fresh
                    // load starts out identical and later edits change only the working copy.
                    val settings = response.data.run {
                        HeartRateSettings(
                            thresholdHeartRate = thresholdHeartRate,
                            restingHeartRate = restingHeartRate,
                            maximumHeartRate = maximumHeartRate,
                        )
                    }

                    mutableState.emit(
                        State.Loaded(
                            originalHeartRateSettings = settings,
                            heartRateSettings = settings,
                        )
                    )
                }
            }
        }
    }

    override fun onBackPressed() {
        viewModelScope.launch {
            // Any state other than Loaded, such as Loading or Error, skips the check and leaves at
            // once.
            val currentState = state.value as? State.Loaded

            if (currentState != null && currentState.hasChanges) {
                mutableState.emit(
                    currentState.copy(
                        isUnsavedChangedDialogOpen = true,
                    )
                )
            } else {
                listener.onSettingsDismissed()
            }
        }
    }

    /**
     * Saves the working copy without the ordering and null checks that onSaveClick makes.
     */
    override fun onSaveConfirmed() {
        viewModelScope.launch {
            val currentState = state.value as? State.Loaded ?: return@launch
            // On failure the saved-before state is re-emitted with the dialog flag set, so the
            // user's edits come back. On success no state is emitted; only the listener is told.
            mutableState.emit(State.Loading)

            when (heartRateSettingsInteractor.saveSettings(currentState.heartRateSettings)) {
                is ApiResponse.Exception -> mutableState.emit(
                    currentState.copy(
                        isFailedToSaveDialogOpen = true,
                    )
                )
                is ApiResponse.Failure -> mutableState.emit(
                    currentState.copy(
                        isFailedToSaveDialogOpen = true,
                    )
                )
                is ApiResponse.Success -> listener.onSettingsSaved()
            }
        }
    }

    override fun onInconsistentDialogDismissed() {
        viewModelScope.launch {
            // All four dialog flags are cleared here, not just the inconsistency one, so this also
            // closes the unsaved-changes, failed-save and recalculation dialogs.
            val currentState = state.value as? State.Loaded ?: return@launch
            mutableState.emit(
                currentState.copy(
                    isUnsavedChangedDialogOpen = false,
                    isFailedToSaveDialogOpen = false,
                    isRecalculationDialogOpen = false,
                    isInconsistentHeartRateDialogOpen = false,
                )
            )
        }
    }

    override fun onFailedDialogDismissed() {
        // A dismissed failure dialog ends the screen rather than returning to the edits.
        listener.onSettingsDismissed()
    }

    /**
     * Leaves without saving, the same way back leaves a screen without changes.
     */
    override fun onDiscardChangesClick() {
        listener.onSettingsDismissed()
    }

    override fun onSaveClick() {
        viewModelScope.launch {
            // The checks run in order and stop at the first hit, so settings that are out of order
            // and also contain a null only open the inconsistency dialog.
            val currentState = state.value as? State.Loaded ?: return@launch

            if (!currentState.heartRateSettings.ordered) {
                mutableState.emit(
                    currentState.copy(
                        isInconsistentHeartRateDialogOpen = true,
                    )
                )

                return@launch
            }

            if (
                currentState.heartRateSettings.thresholdHeartRate == null ||
                currentState.heartRateSettings.restingHeartRate == null ||
                currentState.heartRateSettings.maximumHeartRate == null
            ) {
                mutableState.emit(
                    currentState.copy(
                        isRecalculationDialogOpen = true,
                    )
                )

                return@launch
            }

            // Past both checks, the save mirrors onSaveConfirmed: Loading while saving, the prior
            // state plus the failure dialog on error, the listener on success.
            mutableState.emit(State.Loading)

            when (heartRateSettingsInteractor.saveSettings(currentState.heartRateSettings)) {
                is ApiResponse.Exception -> mutableState.emit(
                    currentState.copy(
                        isFailedToSaveDialogOpen = true,
                    )
                )
                is ApiResponse.Failure -> mutableState.emit(
                    currentState.copy(
                        isFailedToSaveDialogOpen = true,
                    )
                )
                is ApiResponse.Success -> listener.onSettingsSaved()
            }
        }
    }

    override fun onHeartRateSettingsChanged(heartRateSettings: HeartRateSettings) {
        viewModelScope.launch {
            // Edits made while not Loaded are dropped. Only the working copy is replaced, while
            // originalHeartRateSettings keeps the loaded values.
            val currentState = state.value as? State.Loaded ?: return@launch
            mutableState.emit(
                currentState.copy(
                    heartRateSettings = heartRateSettings,
                )
            )
        }
    }
}

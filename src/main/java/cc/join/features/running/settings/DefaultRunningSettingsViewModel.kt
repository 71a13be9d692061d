/*
 * Runs a running-settings screen. It loads settings from the service into one replayed state, lets
 * setters edit copies of the loaded profile, and sends the result back as a patch. State lives in
 * a one-slot MutableSharedFlow, exposed as a StateFlow that starts eagerly with Loading. Each
 * mutator reads state.value, acts only on Loaded and emits a copy that sets hasDataBeenModified.
 * The screen is left through the listener on back, discard or a successful save, and pace
 * calculator results arrive through paceInputProvider, collected from init.
 */
package cc.join.features.running.settings

import androidx.lifecycle.viewModelScope
import cc.join.RunningExperience
import cc.join.Speed
import cc.join.analytics.RunningSettingsEvents
import cc.join.analytics.RunningSettingsKeys
import cc.join.analytics.ThresholdPaceCalculatorEvents
import cc.join.analytics.manager
import cc.join.backend.ApiResponse
import cc.join.backend.services.RunningSettingsService
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class DefaultRunningSettingsViewModel(
    private val service: RunningSettingsService,
    private val paceInputProvider: PaceCalculatorUserInputProvider,
    private val isMetric: Boolean,
    private val listener: Events,
) : RunningSettingsViewModel() {

    private val mutableState = MutableSharedFlow<State>(1)
    /**
     * Readers see the latest emission once the eager stateIn collector has received it; until
     * loadSettings runs, the value stays Loading.
     */
    override val state: StateFlow<State> = mutableState
        .stateIn(viewModelScope, SharingStarted.Eagerly, State.Loading)

    override suspend fun loadSettings() {
        mutableState.emit(State.Loading)
        // Exception and Failure both become the same Error state, and no detail of the failure is
        // kept.
        when (val response = service.fetchSettings()) {
            is ApiResponse.Exception -> {
                mutableState.emit(State.Error)
            }

            is ApiResponse.Failure -> {
                mutableState.emit(State.Error)
            }

            is ApiResponse.Success -> {
                val response = response.data

                // A missing threshold pace falls back to the suggested one: with thresholdPaceMps
                // null and suggestedThresholdPaceMps 3.2, thresholdPace is 3.2. Durations arrive
                // as seconds, so 1500 becomes 25 minutes, and null stays null.
                val profile = Profile(
                    runningExperience = response.runningExperience,
                    runningFrequency = response.runningFrequency,
                    thresholdPace = response.thresholdPaceMps
                        ?: response.suggestedThresholdPaceMps,
                    suggestedThresholdPace = response.suggestedThresholdPaceMps,
                    duration5km = response.duration5kmSeconds?.toDuration(DurationUnit.SECONDS),
                    duration10km = response.duration10kmSeconds?.toDuration(DurationUnit.SECONDS),
                )

                // A fresh load always starts unmodified, not saving, and with both dialogs closed.
                val state = State.Loaded(
                    profile = profile,
                    hasDataBeenModified = false,
                    includeRunningWorkouts = response.includeRunningWorkouts,
                    isSaving = false,
                    isUnsavedChangedDialogOpen = false,
                    isFailedToSaveDialogOpen = false,
                )
                mutableState.emit(state)
            }
        }
    }

    override fun isPreferredSystemMetric(): Boolean {
        return isMetric
    }

    override fun onDialogDismissed() {
        viewModelScope.launch {
            // The call does nothing unless settings are loaded, and it closes both dialogs
            // together.
            val state = (state.value as? State.Loaded) ?: return@launch

            mutableState.emit(
                value = state.copy(
                    isUnsavedChangedDialogOpen = false,
                    isFailedToSaveDialogOpen = false,
                )
            )
        }
    }

    override fun onRetry() {
        viewModelScope.launch {
            mutableState.emit(State.Loading)
            // loadSettings emits Loading again itself, so observers can receive Loading twice in a
            // row.
            loadSettings()
        }
    }

    override fun onDiscardChangesConfirmed() {
        viewModelScope.launch {
            mutableState.emit(State.Loading)
        }
        // onDismiss is called at once, without waiting for the launched Loading emission.
        listener.onDismiss()
    }

    override fun onSaveClicked() {
        viewModelScope.launch {
            // The patch is built from this snapshot of the state taken at click time, and a failed
            // save restores this same snapshot.
            val currentState = (state.value as? State.Loaded) ?: return@launch
            mutableState.emit(currentState.copy(isSaving = true))
            val response = service.updateSettings(
                patch = RunningSettingsService.Patch(
                    includeRunningWorkouts = currentState.includeRunningWorkouts,
                    runningExperience = currentState.profile.runningExperience,
                    runningFrequency = currentState.profile.runningFrequency,
                    thresholdPaceMps = currentState.profile.thresholdPace,
                    duration5kmSeconds = currentState.profile.duration5km?.inWholeSeconds,
                    duration10kmSeconds = currentState.profile.duration10km?.inWholeSeconds,
                )
            )

            // Any response other than Success counts as a failed save. On success the state resets
            // to Loading, and the listener receives the saved includeRunningWorkouts value.
            if (response is ApiResponse.Success) {
                mutableState.emit(State.Loading)
                listener.onIncludeRunningWorkoutsChanged(currentState.includeRunningWorkouts)
            } else {
                mutableState.emit(currentState.copy(isSaving = false, isFailedToSaveDialogOpen = true))
            }
        }
    }

    override fun onBackPressed() {
        viewModelScope.launch {
            // Only a Loaded state with edits opens the unsaved-changes dialog. Error, Loading and
            // unmodified Loaded all dismiss at once.
            when (val state = state.value) {
                is State.Error -> listener.onDismiss()
                is State.Loaded -> {
                    if (state.hasDataBeenModified) {
                        mutableState.emit(
                            value = state.copy(isUnsavedChangedDialogOpen = true)
                        )
                    } else {
                        listener.onDismiss()
                    }
                }

                is State.Loading -> listener.onDismiss()
            }
        }
    }

    override fun setIncludeRunningWorkouts(includeRunningWorkouts: Boolean) {
        viewModelScope.launch {
            val currentState = (state.value as? State.Loaded) ?: return@launch

            // The analytics event records the new value as "true" or "false". It is sent even when
            // the value equals the current one, and that case still marks the data as modified.
            manager.trackEvent(
                RunningSettingsEvents.ToggleIncludeRunning,
                mapOf(RunningSettingsKeys.IsRunningEnabled to includeRunningWorkouts.toString()),
            )

            mutableState.emit(
                value = currentState.copy(
                    includeRunningWorkouts = includeRunningWorkouts,
                    hasDataBeenModified = true,
                )
            )
        }
    }

    override fun setFrequency(frequency: Int) {
        viewModelScope.launch {
            val currentState = (state.value as? State.Loaded) ?: return@launch

            // The frequency is stored as given, with no range check.
            mutableState.emit(
                value = currentState.copy(
                    profile = currentState.profile.copy(runningFrequency = frequency),
                    hasDataBeenModified = true,
                )
            )
        }
    }

    override fun setRunningExperience(runningExperience: RunningExperience) {
        viewModelScope.launch {
            val currentState = (state.value as? State.Loaded) ?: return@launch
            mutableState.emit(
                value = currentState.copy(
                    profile = currentState.profile.copy(runningExperience = runningExperience),
                    hasDataBeenModified = true,
                )
            )
        }
    }

    override fun setSpeed(speed: Speed?) {
        viewModelScope.launch {
            val currentState = (state.value as? State.Loaded) ?: return@launch
            mutableState.emit(
                value = currentState.copy(
                    profile = currentState.profile.copy(
                        thresholdPace = speed ?: currentState.profile.suggestedThresholdPace,
                    ),
                    hasDataBeenModified = true,
                ),
            )
        }
    }

    override fun onPaceCalculatorClicked(duration5km: Duration?, duration10km: Duration?) {
        // The state is not changed here; the caller's durations go straight to the listener.
        manager.trackEvent(ThresholdPaceCalculatorEvents.ClickOpen)
        listener.onOpenPaceCalculator(duration5km, duration10km)
    }

    init {
        // Applies values entered in the pace calculator to the loaded profile.
        viewModelScope.launch {
            // Input that arrives while the state is not Loaded is dropped. A null threshold pace
            // keeps the current one, but both durations are always replaced, even by null.
            paceInputProvider.inputFlow.collect { input ->
                val state = (state.value as? State.Loaded) ?: return@collect
                mutableState.emit(
                    state.copy(
                        profile = state.profile.copy(
                            thresholdPace = input.thresholdPace ?: state.profile.thresholdPace,
                            duration5km = input.duration5km,
                            duration10km = input.duration10km,
                        ),
                        hasDataBeenModified = true,
                    )
                )
            }
        }
    }
}

/*
 * Backs the athletic profile screen: it loads the profile and the menstrual-tracking setting from
 * two services, holds the edited profile in a replaying shared flow, and saves it back through
 * both services. Each setter copies the last replayed Loaded profile with one field changed and
 * re-emits it. The public state maps every emission and recomputes isSaveEnabled against
 * cachedProfile, the snapshot taken at load time. One-off prompts go through a separate event
 * flow, while close and saved outcomes go straight to the listener. loadProfile must emit a Loaded
 * state before any setter or save has an effect.
 */
package cc.join.features.athleticprofile

import androidx.lifecycle.viewModelScope
import cc.join.Distance
import cc.join.ExperienceType
import cc.join.Gender
import cc.join.HeartRate
import cc.join.Power
import cc.join.Weight
import cc.join.backend.ApiResponse
import cc.join.backend.services.AthleticProfileService
import cc.join.backend.services.FeatureSettingService
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DefaultAthleticProfileViewModel(
    private val athleticProfileService: AthleticProfileService,
    private val featureSettingService: FeatureSettingService,
    private val isPreferredSystemMetricProvider: () -> Boolean,
    private val featureEnabled: Boolean,
    private val listener: AthleticProfileViewModel.Events
) : AthleticProfileViewModel() {
    /**
     * Snapshot of the last successfully loaded profile, set only by loadProfile. performSave never
     * updates it, so after a failed save the re-emitted profile is still compared with the profile
     * as it was first loaded.
     */
    private var cachedProfile: Profile? = null

    /**
     * replay = 1 with no initial value means the replay cache stays empty until the first
     * emission. That is why the setters, which read replayCache, do nothing before loadProfile
     * emits.
     */
    private val mutableState =
        MutableSharedFlow<State>(replay = 1)

    // The gender / cycling level warning dialog is shown only on the first such change
    private var isFirstChange = true

    // Saving is enabled only when the edited profile differs from the loaded one and is valid
    override val state = mutableState.map {
        // Whatever isSaveEnabled the emitter chose is overwritten for Loaded states. For example,
        // after loading 70 kg, setWeight(72 kg) yields a profile unequal to cachedProfile, so save
        // is enabled if the profile is valid. stateIn keeps this mapping running 5 s after the
        // last subscriber leaves and reports Loading until the first emission arrives.
        when (it) {
            is State.Loaded -> it.copy(isSaveEnabled = cachedProfile != it.profile && it.profile.valid)
            is State.Loading -> it
            is State.Error -> it
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), State.Loading)

    /**
     * There is no replay and no buffer. An event emitted while nothing collects observeEvents is
     * dropped rather than queued, and emit waits until active collectors take it.
     */
    private val mutableEvents = MutableSharedFlow<Event>()

    private val eventFlow: Flow<Event> = mutableEvents

    /**
     * A height of 0 cm becomes null. Missing gender, experience type and equipment flags get fixed
     * defaults, and a null period-tracker setting means enabled.
     */
    private fun AthleticProfileService.Response.toProfile(periodTrackerEnabled: Boolean?) = Profile(
        weight = weight,
        height = height?.takeIf { it.centimeters != 0L  },
        gender = gender ?: Gender.UNSPECIFIED,
        experienceType = experienceType ?: ExperienceType.BEGINNER,
        hasHeartRateMonitor = hasHeartRateMonitor ?: false,
        hasPowerMeter = hasPowerMeter ?: false,
        thresholdHeartRate = thresholdHeartRate,
        restingHeartRate = restHeartRate,
        maxHeartRate = maxHeartRate,
        thresholdPower = thresholdPower,
        isPeriodTrackerEnabled = periodTrackerEnabled ?: true
    )

    private suspend fun performSave(profile: Profile) {
        // The derived state leaves Loaded while the requests run, so a back press during a save
        // closes directly instead of asking about unsaved changes.
        mutableState.emit(State.Loading)

        val athleticProfileResult = athleticProfileService.patchRequest(
            AthleticProfileService.PatchRequest(
                weight = profile.weight,
                height = profile.height,
                gender = profile.gender,
                experienceType = profile.experienceType,
                hasHeartRateMonitor = profile.hasHeartRateMonitor,
                hasPowerMeter = profile.hasPowerMeter,
                thresholdHeartRate = profile.thresholdHeartRate,
                restingHeartRate = profile.restingHeartRate,
                maxHeartRate = profile.maxHeartRate,
                thresholdPower = profile.thresholdPower
            )
        )

        if (athleticProfileResult is ApiResponse.Success) {
            // The feature setting is patched only after the profile patch succeeds, so a profile
            // failure never touches the menstrual tracking setting.
            val featureSettingResult = featureSettingService
                .updateFeatureSettings(
                    FeatureSettingService.PatchMenstrualTracking(
                        isMenstrualTrackingEnabled = if (profile.gender != Gender.FEMALE) {
                            // For any gender other than FEMALE the edited toggle is not sent; null
                            // goes in its place.
                            null
                        } else {
                            profile.isPeriodTrackerEnabled
                        }
                    )
                )

            if (featureSettingResult is ApiResponse.Success) {
                // Full success ends here without emitting a new state, and cachedProfile keeps the
                // pre-save snapshot.
                listener.onProfileSaved()
                return
            }

            // In this case the profile was saved but the setting failed. The state shows the
            // profile returned by the server, combined with the user's toggle value so the unsaved
            // toggle is not lost.
            mutableState.emit(
                State.Loaded(
                    profile = athleticProfileResult.data.toProfile(profile.isPeriodTrackerEnabled),
                    isSaveEnabled = true
                )
            )
        } else {
            // The profile patch failed, so the edited profile is restored and the user's input
            // stays on screen.
            mutableState.emit(
                State.Loaded(
                    profile = profile,
                    isSaveEnabled = true
                )
            )
        }

        // Both failure paths reach this line, each after it has restored a Loaded state.
        mutableEvents.emit(Event.ShowFailedToSaveDialog)
    }

    override fun setThresholdPower(power: Power?) {
        viewModelScope.launch {
            // Every field handler reads the last emitted state, so input is dropped unless a profile is
            // loaded. The isSaveEnabled = true below is always recomputed by the derived state.
            val loaded = mutableState.replayCache.lastOrNull() as? State.Loaded ?: return@launch

            mutableState.emit(
                State.Loaded(
                    profile = loaded.profile.copy(thresholdPower = power),
                    isSaveEnabled = true
                )
            )
        }
    }

    override fun setWeight(weight: Weight?) {
        viewModelScope.launch {
            val loaded = mutableState.replayCache.lastOrNull() as? State.Loaded ?: return@launch

            mutableState.emit(
                State.Loaded(
                    profile = loaded.profile.copy(weight = weight),
                    isSaveEnabled = true
                )
            )
        }
    }

    override suspend fun loadProfile() {
        // Feature settings are fetched first; if that call fails, the profile is never requested
        // and the screen shows Error.
        val featureSettingsResult = featureSettingService.getFeatureSettings()

        if (featureSettingsResult !is ApiResponse.Success) {
            mutableState.emit(State.Error)
            return
        }

        val athleticProfileResult = athleticProfileService.getAthleticProfile()

        if (athleticProfileResult !is ApiResponse.Success) {
            mutableState.emit(State.Error)
            return
        }

        val profile = athleticProfileResult.data.toProfile(featureSettingsResult.data.isMenstrualTrackingEnabled)

        // This must happen before the emit below. The derived state compares each emission against
        // cachedProfile, and setting it afterwards could let this emission be compared with the
        // previous snapshot, enabling save for an unchanged profile.
        cachedProfile = profile

        mutableState.emit(
            State.Loaded(
                profile = profile,
                isSaveEnabled = false
            )
        )

        if (hasUnsavedChanges) {
            // The scroll event is sent one second after the Loaded state is emitted, and only when
            // hasUnsavedChanges is true.
            delay(1000)

            mutableEvents.emit(Event.ScrollToBottom)
        }
    }

    override fun observeEvents(): Flow<Event> {
        return eventFlow
    }

    override val events: AthleticProfileViewModel.Events
        get() = listener

    override val isProfileValid: Boolean
        get() = featureEnabled

    /**
     * The provider is called on every read, so a change in the preferred unit system shows up
     * without recreating the view model.
     */
    override val isMetric: Boolean
        get() = isPreferredSystemMetricProvider()

    override fun onBackPressed() {
        viewModelScope.launch {
            // This reads the derived state, so isSaveEnabled is the recomputed value. Only a
            // Loaded state holding a changed, valid profile prompts the user; Error and Loading
            // close at once.
            when (val profileState = state.value) {
                is State.Error -> {
                    listener.onClose()
                }

                is State.Loaded -> {
                    if (profileState.isSaveEnabled) {
                        mutableEvents.emit(Event.ShowUnsavedChangesDialog)
                    } else {
                        listener.onClose()
                    }
                }

                is State.Loading -> {
                    listener.onClose()
                }
            }
        }
    }

    override fun saveCurrentProfile() {
        viewModelScope.launch {
            // Returns silently unless the derived state is Loaded. Unlike onSaveClicked, this path
            // does not check for partial heart rates.
            val profileState = state.value as? State.Loaded
                ?: return@launch

            // This saves the profile currently in state, not the argument passed to onSaveClicked.
            performSave(profileState.profile)
        }
    }

    override fun setHasHeartRateMonitor(value: Boolean) {
        viewModelScope.launch {
            // Turning the monitor off leaves the stored heart rates in the profile, and
            // performSave still sends them.
            val loaded = mutableState.replayCache.lastOrNull() as? State.Loaded ?: return@launch

            mutableState.emit(
                State.Loaded(
                    profile = loaded.profile.copy(hasHeartRateMonitor = value),
                    isSaveEnabled = true
                )
            )
        }
    }

    override fun setExperienceType(experienceType: ExperienceType) {
        viewModelScope.launch {
            val loaded = mutableState.replayCache.lastOrNull() as? State.Loaded ?: return@launch

            mutableState.emit(
                State.Loaded(
                    profile = loaded.profile.copy(experienceType = experienceType),
                    isSaveEnabled = true
                )
            )

            // The flag is shared with setGender, so only one of the two warning dialogs is
            // ever shown, for whichever change comes first.
            if (isFirstChange) {
                // The flag is cleared before the emit, so another change that runs while the emit
                // is waiting does not show a dialog again. Nothing resets the flag, not even
                // onRetry, so at most one warning appears per view model instance.
                isFirstChange = false

                mutableEvents.emit(Event.ShowModifyCyclingLevelDialog)
            }
        }
    }

    override fun setGender(gender: Gender) {
        viewModelScope.launch {
            val loaded = mutableState.replayCache.lastOrNull() as? State.Loaded ?: return@launch

            mutableState.emit(
                State.Loaded(
                    profile = loaded.profile.copy(gender = gender),
                    isSaveEnabled = true
                )
            )

            // Setting the gender to the value it already has still counts as the first change and
            // still re-emits the profile.
            if (isFirstChange) {
                isFirstChange = false

                mutableEvents.emit(Event.ShowModifyGenderDialog)
            }
        }
    }

    override fun setHasPowerMeter(hasPowerMeter: Boolean) {
        viewModelScope.launch {
            // Turning the power meter off keeps thresholdPower in the profile, and performSave
            // still sends it.
            val loaded = mutableState.replayCache.lastOrNull() as? State.Loaded ?: return@launch

            mutableState.emit(
                State.Loaded(
                    profile = loaded.profile.copy(hasPowerMeter = hasPowerMeter),
                    isSaveEnabled = true
                )
            )
        }
    }

    override fun setPeriodTrackerEnabled(enabled: Boolean) {
        viewModelScope.launch {
            // The toggle is stored whatever the gender; performSave decides whether it is sent.
            val loaded = mutableState.replayCache.lastOrNull() as? State.Loaded ?: return@launch

            mutableState.emit(
                State.Loaded(
                    profile = loaded.profile.copy(isPeriodTrackerEnabled = enabled),
                    isSaveEnabled = true
                )
            )
        }
    }

    override fun setHeight(height: Distance?) {
        viewModelScope.launch {
            // A null height is saved as null. Only a 0 cm height coming from the server is turned
            // into null, by toProfile.
            val loaded = mutableState.replayCache.lastOrNull() as? State.Loaded ?: return@launch

            mutableState.emit(
                State.Loaded(
                    profile = loaded.profile.copy(height = height),
                    isSaveEnabled = true
                )
            )
        }
    }

    override fun setMaxHeartRate(heartRate: HeartRate?) {
        viewModelScope.launch {
            val loaded = mutableState.replayCache.lastOrNull() as? State.Loaded ?: return@launch

            mutableState.emit(
                State.Loaded(
                    profile = loaded.profile.copy(maxHeartRate = heartRate),
                    isSaveEnabled = true
                )
            )
        }
    }

    override fun setRestingHeartRate(heartRate: HeartRate?) {
        viewModelScope.launch {
            val loaded = mutableState.replayCache.lastOrNull() as? State.Loaded ?: return@launch

            mutableState.emit(
                State.Loaded(
                    profile = loaded.profile.copy(restingHeartRate = heartRate),
                    isSaveEnabled = true
                )
            )
        }
    }

    override fun onRetry() {
        viewModelScope.launch {
            // loadProfile never emits Loading itself, so retry sets it here to leave the Error
            // state.
            mutableState.emit(State.Loading)

            loadProfile()
        }
    }

    override fun onSaveClicked(profile: Profile) {
        viewModelScope.launch {
            // Partial heart rates need confirmation first. Saving resumes in
            // saveCurrentProfile.
            if (profile.hasPartialHeartRates()) {
                mutableEvents.emit(Event.ShowHeartRatesRecalculationDialog)
            } else {
                // Without partial heart rates, the caller's profile is saved directly, even if it
                // differs from the one held in state.
                performSave(profile)
            }
        }
    }

    override fun setThresholdHeartRate(heartRate: HeartRate?) {
        viewModelScope.launch {
            val loaded = mutableState.replayCache.lastOrNull() as? State.Loaded ?: return@launch

            mutableState.emit(
                State.Loaded(
                    profile = loaded.profile.copy(thresholdHeartRate = heartRate),
                    isSaveEnabled = true
                )
            )
        }
    }
}

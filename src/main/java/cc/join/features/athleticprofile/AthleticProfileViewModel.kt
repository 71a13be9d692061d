/*
 * Defines the contract the athletic profile screen talks to: screen content comes from `state` as
 * Loading, Loaded or Error, one-off dialogs and scrolling come from `observeEvents()`, and
 * navigation goes out through the `Events` listener. Edits go through one setter per profile
 * field, and saving goes through `saveCurrentProfile` or `onSaveClicked`. `loadProfile` is a
 * suspend function, so callers must start it from a coroutine.
 */
package cc.join.features.athleticprofile

import androidx.lifecycle.ViewModel

import cc.join.Distance
import cc.join.ExperienceType
import cc.join.Gender
import cc.join.HeartRate
import cc.join.Power
import cc.join.Weight

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

abstract class AthleticProfileViewModel : ViewModel() {
    abstract val state: StateFlow<State>
    abstract val events: Events

    abstract val isMetric: Boolean
    abstract val isProfileValid: Boolean

    /**
     * This is the only concrete state in the class and is a plain var, so changing it emits
     * nothing through `state`; readers must poll it.
     */
    var hasUnsavedChanges: Boolean = false

    abstract fun onBackPressed()
    abstract fun onRetry()
    abstract fun saveCurrentProfile()

    abstract fun setHasHeartRateMonitor(value: Boolean)
    abstract fun setExperienceType(experienceType: ExperienceType)
    abstract fun setGender(gender: Gender)
    abstract fun setHasPowerMeter(hasPowerMeter: Boolean)
    abstract fun setPeriodTrackerEnabled(enabled: Boolean)
    abstract fun setHeight(height: Distance?)
    abstract fun setThresholdHeartRate(heartRate: HeartRate?)
    abstract fun setRestingHeartRate(heartRate: HeartRate?)
    abstract fun setMaxHeartRate(heartRate: HeartRate?)
    abstract fun setWeight(weight: Weight?)
    abstract fun setThresholdPower(power: Power?)
    abstract fun onSaveClicked(profile: Profile)

    sealed class State {
        // Whether saving is allowed travels with each Loaded snapshot, so the UI reads it from the
        // same emission as the profile it applies to.
        data class Loaded(val profile: Profile, val isSaveEnabled: Boolean) : State()
        data object Loading : State()
        data object Error : State()
    }

    /**
     * These are UI requests collected from `observeEvents()`, unlike `Events` below, which is the
     * outgoing listener for navigation.
     */
    sealed class Event {
        data object ShowFailedToSaveDialog : Event()
        data object ShowUnsavedChangesDialog : Event()
        data object ShowModifyGenderDialog : Event()
        data object ShowModifyCyclingLevelDialog : Event()
        data object ShowHeartRateValuesErrorDialog : Event()
        data object ShowHeartRatesRecalculationDialog : Event()
        data object ScrollToBottom : Event()
    }

    interface Events {
        fun onExplanationClicked()
        fun onClose()
        fun onRunningSettingsClicked()
        fun onProfileSaved()
    }

    abstract fun observeEvents(): Flow<Event>

    abstract suspend fun loadProfile()
}

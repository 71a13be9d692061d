/*
 * Provides an AthleticProfileViewModel whose state is the single value passed to the constructor.
 * That value sits in a MutableStateFlow exposed only as StateFlow, and every setter and action is
 * empty, so the value never changes. observeEvents completes without emitting, and both flags
 * report false.
 */
package cc.join.features.athleticprofile.ui

import cc.join.Distance
import cc.join.ExperienceType
import cc.join.Gender
import cc.join.HeartRate
import cc.join.Power
import cc.join.Weight
import cc.join.features.athleticprofile.AthleticProfileViewModel
import cc.join.features.athleticprofile.Profile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow

internal class PreviewAthleticProfileViewModel(value: AthleticProfileViewModel.State) :
    AthleticProfileViewModel() {
    /**
     * Reading events throws IllegalStateException, so UI built on this class has to rely on
     * observeEvents instead.
     */
    override val events: Events
        get() = throw IllegalStateException("Unused")
    override val state: StateFlow<AthleticProfileViewModel.State> =
        MutableStateFlow(value)
    /**
     * isProfileValid is fixed at false whatever the state holds, so UI gated on it always treats
     * the profile as invalid.
     */
    override val isProfileValid: Boolean = false
    override val isMetric: Boolean = false
    /**
     * Completes at once without emitting any event.
     */
    override fun observeEvents(): Flow<Event> = emptyFlow()

    override fun onBackPressed() {
    }

    /**
     * loadProfile returns at once without suspending or updating state.
     */
    override suspend fun loadProfile() {
    }

    override fun saveCurrentProfile() {
    }

    override fun onRetry() {
    }

    override fun setGender(gender: Gender) {
    }

    override fun setHasHeartRateMonitor(value: Boolean) {
    }

    override fun setHasPowerMeter(hasPowerMeter: Boolean) {

    }

    override fun setPeriodTrackerEnabled(enabled: Boolean) {

    }

    override fun setHeight(height: Distance?) {
    }

    override fun setWeight(weight: Weight?) {
    }

    override fun setThresholdHeartRate(heartRate: HeartRate?) {
    }

    override fun setMaxHeartRate(heartRate: HeartRate?) {
    }

    override fun setThresholdPower(power: Power?) {
    }

    override fun setExperienceType(experienceType: ExperienceType) {
    }

    /**
     * The given profile is ignored and nothing is saved.
     */
    override fun onSaveClicked(profile: Profile) {
    }

    override fun setRestingHeartRate(heartRate: HeartRate?) {
    }

}

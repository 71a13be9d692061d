/*
 * Exercises the profile editing rules and DefaultAthleticProfileViewModel under Robolectric, using
 * hand-written implementations of the two backend services. The first test checks Profile's
 * validity flags directly: the weight, height and power limits and the rule that resting and
 * maximum heart rates go together. The second runs a scripted session on the main looper and
 * records every state, event and service call in order. The session loads, edits the threshold
 * heart rate, saves, retries after a failure, changes gender and saves again. It checks that
 * saving partial heart rates asks first, that a failed feature update keeps the edits, and that
 * menstrual tracking is sent only for a female profile.
 */
package cc.join.features.athleticprofile

import android.os.Looper
import cc.join.Distance
import cc.join.ExperienceType
import cc.join.Gender
import cc.join.HeartRate
import cc.join.Power
import cc.join.Weight
import cc.join.backend.ApiResponse
import cc.join.backend.services.AthleticProfileService
import cc.join.backend.services.FeatureSettingService
import cc.join.centimeters
import cc.join.features.athleticprofile.AthleticProfileViewModel.Event
import cc.join.features.athleticprofile.AthleticProfileViewModel.State
import cc.join.kilograms
import cc.join.toHeartRate
import cc.join.toPower
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AthleticProfileTest {

    /**
     * Only the values the tests vary are parameters; all other constructor arguments are fixed.
     */
    private fun profile(weight: Weight? = null, height: Distance? = null, gender: Gender = Gender.MALE,
                        threshold: HeartRate? = null, resting: HeartRate? = null, max: HeartRate? = null, power: Power? = null) =
        Profile(weight, height, gender, ExperienceType.BEGINNER, false, false, threshold, resting, max, power, true)

    @Test
    fun metricAndImperialRangesAndTheRulesThatBlockSaving() {
        // 40 kg is 88 lb and 39 kg 85 lb: both unit systems draw the line at the same weight.
        assertEquals(listOf(true, true, false, false), listOf(40, 39).flatMap {
            profile(weight = it.kilograms).run { listOf(weightMetricValid, weightImperialValid) }
        })
        // 260 cm is still 8 ft: only the metric range rejects it, and only metric counts for saving.
        assertEquals(listOf(false, true, false), profile(height = 260.centimeters).run { listOf(heightMetricValid, heightImperialValid, valid) })
        // 499 W is accepted as threshold power, while 500 W makes the profile invalid.
        assertEquals(listOf(true, false), listOf(499, 500).map { profile(power = it.toPower()).valid })
        // A resting heart rate alone is invalid, and adding a maximum makes it pass.
        assertEquals(listOf(false, true), listOf(profile(resting = 50.toHeartRate()), profile(resting = 50.toHeartRate(), max = 190.toHeartRate())).map { it.valid })
        // Partial means some but not all of the three heart rates: none is false, threshold only
        // is true and all three is false.
        assertEquals(listOf(false, true, false), listOf(profile(), profile(threshold = 160.toHeartRate()),
            profile(threshold = 160.toHeartRate(), resting = 50.toHeartRate(), max = 190.toHeartRate())).map { it.hasPartialHeartRates() })
    }

    @Test
    fun loadsBothSettingsAsksBeforeSavingPartialHeartRatesAndSendsTrackingOnlyForWomen() {
        val calls = mutableListOf<Any>()
        // Feature-setting patches are answered in this order: the first fails with 500 and the
        // second succeeds; removeFirst throws if a third arrives.
        val patchAnswers = ArrayDeque(listOf<ApiResponse<Unit>>(ApiResponse.Failure(500, null), ApiResponse.Success(Unit)))
        // The response holds 70 kg, a 0 cm height, female gender and one true flag, with
        // everything else null.
        val response = AthleticProfileService.Response(70.kilograms, 0.centimeters, Gender.FEMALE, null, null, null, true,
            null, null, null, null, null)
        val service = object : AthleticProfileService {
            override suspend fun getAthleticProfile() = ApiResponse.Success(response)
            // Echoes the sent threshold back in the returned profile and records the request.
            override suspend fun patchRequest(data: AthleticProfileService.PatchRequest) =
                ApiResponse.Success(response.copy(thresholdHeartRate = data.thresholdHeartRate)).also { calls += data }
            // The other patch endpoints fail the test if the view model ever calls them.
            override suspend fun patchThresholds(data: AthleticProfileService.PatchThresholds) = error("unused")
            override suspend fun patchThresholdPower(data: AthleticProfileService.PatchThresholdPower) = error("unused")
            override suspend fun patchThresholdHeartRate(data: AthleticProfileService.PatchThresholdHeartRate) = error("unused")
            override suspend fun patchPerformanceData(data: AthleticProfileService.PatchPerformanceData) = error("unused")
            override suspend fun patchHeartRate(data: AthleticProfileService.PatchHeartRate) = error("unused")
        }
        val features = object : FeatureSettingService {
            // A null feature setting, which leaves tracking at its default of on.
            override suspend fun getFeatureSettings() = ApiResponse.Success(FeatureSettingService.Response(null))
            override suspend fun updateFeatureSettings(patch: FeatureSettingService.PatchMenstrualTracking) = patchAnswers.removeFirst().also { calls += patch }
        }
        // The events callback records only close and save, so calls also shows whether the view
        // model closed or saved.
        val vm = DefaultAthleticProfileViewModel(service, features, { true }, false, object : AthleticProfileViewModel.Events {
            override fun onExplanationClicked() = Unit
            override fun onClose() { calls += "closed" }
            override fun onRunningSettingsClicked() = Unit
            override fun onProfileSaved() { calls += "saved" }
        })
        // Dispatchers.Main.immediate runs on the Robolectric main looper, so idling that looper
        // lets launched work finish.
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        val events = mutableListOf<Event>()
        // Keeps state collected for the whole test and records every event in emission order.
        scope.launch { vm.state.collect {} }
        scope.launch { vm.observeEvents().collect { events += it } }
        // Runs six steps in order, drains the main looper after each and keeps the state it ends
        // in. The steps are: load, set the threshold to 170, press save, save the current profile
        // (profile patch succeeds, feature patch fails), switch to male, and save again.
        val seen = listOf({ scope.launch { vm.loadProfile() } }, { vm.setThresholdHeartRate(170.toHeartRate()) }, { vm.onSaveClicked((vm.state.value as State.Loaded).profile) },
            { vm.saveCurrentProfile() }, { vm.setGender(Gender.MALE) }, { vm.saveCurrentProfile() }).map { it(); shadowOf(Looper.getMainLooper()).idle(); vm.state.value }
        // A 0 cm height counts as none, missing flags take their defaults, tracking defaults to on.
        val loaded = seen[0] as State.Loaded
        assertEquals(profile(weight = 70.kilograms, gender = Gender.FEMALE).copy(hasPowerMeter = true), loaded.profile)
        // Save stays disabled until the first edit.
        assertEquals(listOf(false, true), listOf(loaded.isSaveEnabled, (seen[1] as State.Loaded).isSaveEnabled))
        // The feature setting failed after the profile patch: the edits stay and the dialog shows.
        assertEquals(true, (seen[3] as State.Loaded).isSaveEnabled)
        // Pressing save with only a threshold set asks about recalculation instead of saving. The
        // failed feature patch then shows the failure dialog, and the gender change shows its own
        // dialog.
        assertEquals(listOf(Event.ShowHeartRatesRecalculationDialog, Event.ShowFailedToSaveDialog, Event.ShowModifyGenderDialog), events)
        // Tracking is sent as true for the female profile and as null after the switch to male.
        assertEquals(listOf(true, null), calls.filterIsInstance<FeatureSettingService.PatchMenstrualTracking>().map { it.isMenstrualTrackingEnabled })
        // Both saves sent the edited threshold, so the failed attempt did not discard it, and
        // pressing save itself patched nothing.
        assertEquals(listOf(170.toHeartRate(), 170.toHeartRate()), calls.filterIsInstance<AthleticProfileService.PatchRequest>().map { it.thresholdHeartRate })
        // The save callback fires only after the second, fully successful save.
        assertEquals("saved", calls.last())
    }
}

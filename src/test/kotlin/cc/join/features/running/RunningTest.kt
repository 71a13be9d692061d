/*
 * Checks the threshold-pace maths and the two running view models that use it. The first test
 * calls ThresholdPaceCalculator and PaceCalculator directly. The other two drive the calculator
 * and settings view models through states(), which keeps each state flow collected on the main
 * thread and returns one snapshot per step after idling the main looper. The fakes log event
 * callbacks and settings patches into the shared calls list, so each test ends by comparing the
 * full order of side effects.
 */
package cc.join.features.running

import android.os.Looper
import cc.join.RunningExperience
import cc.join.Speed
import cc.join.backend.ApiResponse
import cc.join.backend.services.RunningSettingsService
import cc.join.features.running.pacecalculator.DefaultRunningPaceCalculatorViewModel
import cc.join.features.running.pacecalculator.PaceCalculator
import cc.join.features.running.pacecalculator.RunningPaceCalculatorViewModel
import cc.join.features.running.pacecalculator.ThresholdPaceCalculator
import cc.join.features.running.settings.DefaultRunningSettingsViewModel
import cc.join.features.running.settings.PaceCalculatorUserInputProvider
import cc.join.features.running.settings.RunningSettingsViewModel
import cc.join.fromMetersPerSecond
import cc.join.kilometers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

@RunWith(RobolectricTestRunner::class)
class RunningTest {

    /**
     * Elements are nullable because the calculator result is logged together with durations that
     * can be null.
     */
    private val calls = mutableListOf<Any?>()

    private fun <S> states(flow: StateFlow<S>, vararg steps: () -> Unit): List<S> {
        // Subscribes on Main.immediate before any step runs, so the view model's state is live
        // when the first action happens.
        CoroutineScope(Dispatchers.Main.immediate).launch { flow.collect {} }
        return steps.map { it(); shadowOf(Looper.getMainLooper()).idle(); flow.value }
    }

    @Test
    fun paceFromOneRaceOrTheFasterOrTheOneNearerHalfAnHour() {
        // 30 minutes is the reference: 5 km in 30 min is held as it is; longer races scale up.
        assertEquals(5000 / 1800.0, ThresholdPaceCalculator.speedFor(5.kilometers, 30.minutes).metersPerSecond, 1e-9)
        // 10 km in 60 minutes is 10000 / 3600 ≈ 2.78 m/s raw; the expected 2.89 shows the scaling
        // applied to a race longer than half an hour.
        assertEquals(2.89, ThresholdPaceCalculator.speedFor(10.kilometers, 60.minutes).metersPerSecond, 0.01)
        assertNull(PaceCalculator.calculatePace(null, null))
        // With only a 10 km time, the result equals speedFor on that time alone.
        assertEquals(ThresholdPaceCalculator.speedFor(10.kilometers, 50.minutes), PaceCalculator.calculatePace(null, 50.minutes))
        // Within 10 %: the 10 km time (45 min) is farther from 30 min than the 5 km time (21 min).
        assertEquals(ThresholdPaceCalculator.speedFor(5.kilometers, 21.minutes), PaceCalculator.calculatePace(21.minutes, 45.minutes))
        // A 5 km result more than 10 % faster wins outright.
        assertEquals(ThresholdPaceCalculator.speedFor(5.kilometers, 18.minutes), PaceCalculator.calculatePace(18.minutes, 60.minutes))
    }

    @Test
    fun calculatorClearsZeroAsksBeforeLeavingWithChangesAndReturnsItsResult() {
        // The fake records the saved pace together with both durations as one list entry, and
        // records navigation up as "up".
        val vm = DefaultRunningPaceCalculatorViewModel(true, object : RunningPaceCalculatorViewModel.Events {
            override fun onResultSaved(pace: Speed, duration5km: Duration?, duration10km: Duration?) { calls.add(listOf(pace, duration5km, duration10km)) }
            override fun onNavigateUp() { calls += "up" }
        })
        // Eight steps give eight snapshots, indexed from 0 in the assertions below; the first back
        // has no edits to guard and logs the first "up".
        val seen = states(vm.uiState, { vm.setInitialDurations(25.minutes, null) }, { vm.onBackPressed() },
            { vm.setDuration5km(Duration.ZERO) }, { vm.onBackPressed() }, { vm.onDialogsDismissed() }, { vm.onSave() },
            { vm.setDuration10km(50.minutes) }, { vm.onSave() })
        // Setting the 5 km time to zero clears it rather than storing a zero duration.
        assertNull(seen[2].duration5km)
        // Back after an edit opens the unsaved-changes dialog instead of leaving, and dismissing
        // the dialogs closes it.
        assertTrue(seen[3].isUnsavedChangedDialogOpen && !seen[4].isUnsavedChangedDialogOpen)
        // No pace: saving only leaves; with the 10 km time the pace goes back with both times.
        assertEquals(listOf("up", "up", listOf(ThresholdPaceCalculator.speedFor(10.kilometers, 50.minutes), null, 50.minutes)), calls)
    }

    @Test
    fun settingsFallBackToTheSuggestedPaceTakeCalculatorInputAndSaveOrReportFailure() {
        // The first update answers 500 and the second succeeds; removeFirst would throw on a third
        // save.
        val answers = ArrayDeque<ApiResponse<Unit>>(listOf(ApiResponse.Failure(500, null), ApiResponse.Success(Unit)))
        val service = object : RunningSettingsService {
            override suspend fun fetchSettings() = ApiResponse.Success(RunningSettingsService.Response(
                false, RunningExperience.BEGINNER, 2, null, 3.fromMetersPerSecond(), 1500, null))
            // Each patch is logged before its answer is returned, so both save attempts appear in
            // calls.
            override suspend fun updateSettings(patch: RunningSettingsService.Patch) = answers.removeFirst().also { calls += patch }
        }
        // extraBufferCapacity = 1 lets the non-suspending tryEmit in a step hand the input over
        // while a collector is subscribed; without buffer room, tryEmit would return false.
        val input = MutableSharedFlow<PaceCalculatorUserInputProvider.UserInput>(extraBufferCapacity = 1)
        val vm = DefaultRunningSettingsViewModel(service, object : PaceCalculatorUserInputProvider {
            override val inputFlow = input
        }, true, object : RunningSettingsViewModel.Events {
            override fun onDismiss() { calls += "dismiss" }
            override fun onOpenPaceCalculator(duration5km: Duration?, duration10km: Duration?) { calls.add(listOf(duration5km, duration10km)) }
            override fun onIncludeRunningWorkoutsChanged(includeRunningWorkouts: Boolean) { calls += includeRunningWorkouts }
        })
        // loadSettings is suspending, so it is launched on Main.immediate; the other nine steps
        // call the view model directly, and the ten steps give snapshots 0 to 9.
        val seen = states(vm.state, { CoroutineScope(Dispatchers.Main.immediate).launch { vm.loadSettings() } },
            { vm.setSpeed(4.fromMetersPerSecond()) }, { vm.onBackPressed() }, { vm.setSpeed(null) },
            { input.tryEmit(PaceCalculatorUserInputProvider.UserInput(null, 20.minutes, 40.minutes)) },
            { vm.onPaceCalculatorClicked(20.minutes, 40.minutes) }, { vm.setIncludeRunningWorkouts(true) }, { vm.onSaveClicked() },
            { vm.onDialogDismissed() }, { vm.onSaveClicked() })
        // No own threshold pace: the suggested one is shown, and nothing counts as modified yet.
        val loaded = seen[0] as RunningSettingsViewModel.State.Loaded
        // The 5 km time comes straight from the fetched 1500 seconds.
        assertEquals(listOf(3.0, 1500.seconds, false), listOf(loaded.profile.thresholdPace.metersPerSecond, loaded.profile.duration5km, loaded.hasDataBeenModified))
        assertTrue(seen[2].isUnsavedChangedDialogOpen)
        val edited = seen[4] as RunningSettingsViewModel.State.Loaded
        // The calculator input replaces both durations. After setSpeed(null) and an input whose
        // pace is null, the pace shown is the suggested 3.0 again.
        assertEquals(listOf(3.0, 20.minutes, 40.minutes), listOf(edited.profile.thresholdPace.metersPerSecond, edited.profile.duration5km, edited.profile.duration10km))
        // The first save meets the 500 answer and opens the failure dialog; dismissing it closes
        // the dialog.
        assertTrue(seen[7].isFailedToSaveDialogOpen && !seen[8].isFailedToSaveDialogOpen)
        // After the second save, the state is expected to be Loading.
        assertEquals(RunningSettingsViewModel.State.Loading, seen[9])
        val patch = calls[1] as RunningSettingsService.Patch
        // Durations go out as whole seconds: 20 min becomes 1200 and 40 min becomes 2400. The pace
        // sent is the suggested 3 m/s, and the workouts flag is the true set in the seventh step.
        assertEquals(listOf<Any?>(true, 3.fromMetersPerSecond(), 1200L, 2400L), listOf(patch.includeRunningWorkouts, patch.thresholdPaceMps, patch.duration5kmSeconds, patch.duration10kmSeconds))
        // The calculator was opened once with both times, and two equal patches were sent. After
        // the successful save only the workouts-flag callback ran, with true; onDismiss was never
        // called.
        assertEquals(listOf(listOf(20.minutes, 40.minutes), patch, patch, true), calls)
    }
}

/*
 * Tests the readiness input and menstrual cycle view models by feeding them actions one at a time
 * and collecting the one-off events they emit. collect() subscribes to the state and event flows
 * on the main thread and idles the main looper after each step so launched work finishes. It then
 * cancels its scope, so the list it returns holds only events raised during the steps. The fakes
 * either return a fixed confirm result or record the arguments they were saved with.
 */
package cc.join.features.readiness

import android.os.Looper
import cc.join.MenstrualDiscomfort
import cc.join.MenstrualFlow
import cc.join.RecoveryScore
import cc.join.Soreness
import cc.join.features.readiness.input.DefaultInputReadinessViewModel
import cc.join.features.readiness.input.InputReadinessViewModel
import cc.join.features.readiness.input.TrainingReadinessInteractor
import cc.join.features.readiness.menstrual.DefaultMenstrualCycleViewModel
import cc.join.features.readiness.menstrual.MenstrualCycleInteractor
import cc.join.features.readiness.menstrual.MenstrualCycleViewModel
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReadinessInputTest {

    /** Collects state (the handlers read it) and events on the main thread while the steps run. */
    private fun <E> collect(state: StateFlow<*>, events: Flow<E>, vararg steps: () -> Unit): List<E> {
        val seen = mutableListOf<E>()
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch { state.collect {} }
        // Events are appended in emission order, so the assertions compare the whole sequence.
        scope.launch { events.collect { seen += it } }
        steps.forEach { it(); shadowOf(Looper.getMainLooper()).idle() }
        // Cancelling stops both collectors before returning, so later calls in the test add
        // nothing to seen.
        scope.cancel()
        return seen
    }

    /**
     * Builds a view model whose save returns the given result, seeded with scores of 70 and no
     * soreness as the unchanged baseline.
     */
    private fun readiness(result: TrainingReadinessInteractor.ConfirmResult) =
        DefaultInputReadinessViewModel(object : TrainingReadinessInteractor {
            override suspend fun setReadiness(recovery: RecoveryScore, soreness: Soreness) = result
        }).apply { initialize(RecoveryScore(70), RecoveryScore(70), Soreness.NONE) }

    @Test
    fun readinessBackLeavesOnlyWithoutChangesAndSaveReportsItsResult() {
        val ok = readiness(TrainingReadinessInteractor.ConfirmResult.Success)
        assertEquals(
            listOf(InputReadinessViewModel.Event.Cancelled, InputReadinessViewModel.Event.ShowUnsavedChangesDialog,
                InputReadinessViewModel.Event.Finished),
            collect(ok.state, ok.events, { ok.cancel() }, { ok.updateSoreness(Soreness.MUCH) }, { ok.cancel() }, { ok.confirm() }),
        )
        val failing = readiness(TrainingReadinessInteractor.ConfirmResult.Failure)
        assertEquals(listOf(InputReadinessViewModel.Event.ShowErrorDialog),
            collect(failing.state, failing.events, { failing.updateRecovery(RecoveryScore(20)) }, { failing.confirm() }))
        // The loading flag is expected to be cleared after the failed save.
        assertEquals(false, failing.state.value.showIsLoading)
    }

    @Test
    fun menstrualEditsTrackChangesAndStartAfterEndClearsTheEnd() {
        val saved = mutableListOf<List<Any?>>()
        val vm = DefaultMenstrualCycleViewModel(object : MenstrualCycleInteractor {
            override suspend fun confirmCycle(
                discomfort: MenstrualDiscomfort?, flow: MenstrualFlow?, startDate: LocalDate?, endDate: LocalDate?,
            ): MenstrualCycleInteractor.ConfirmResult {
                saved += listOf(discomfort, flow, startDate, endDate)
                return MenstrualCycleInteractor.ConfirmResult.Success
            }
        })
        val start = LocalDate.of(2024, 3, 1)
        // The discomfort edit is undone before the first back, so Cancelled shows that a value
        // equal to the initial one does not count as a change. The third date step moves the start
        // to five days after the old start. That is one day past the end, which was set four days
        // after it, and this raises the end-period dialog.
        val events = collect(vm.state, vm.events,
            { vm.setInitialMenstrualCycle(MenstrualDiscomfort.NONE, null, null, null) },
            { vm.onDiscomfortChanged(MenstrualDiscomfort.MUCH) },
            { vm.onDiscomfortChanged(MenstrualDiscomfort.NONE) },
            { vm.onBackPressed() },
            { vm.onPeriodStartDateChanged(start) },
            { vm.onPeriodEndDateChanged(start.plusDays(4)) },
            { vm.onPeriodStartDateChanged(start.plusDays(5)) },
            { vm.onBackPressed() },
            { vm.onSaveClicked() },
        )
        assertEquals(
            listOf(MenstrualCycleViewModel.Event.Cancelled, MenstrualCycleViewModel.Event.ShowConfirmEndPeriodDialog,
                MenstrualCycleViewModel.Event.ShowUnsavedChangesDialog, MenstrualCycleViewModel.Event.Finished),
            events,
        )
        // There is exactly one save call: the flow stays null and the end date is dropped, so only
        // the new start date is sent.
        assertEquals(listOf(listOf(MenstrualDiscomfort.NONE, null, start.plusDays(5), null)), saved)
        assertNull(vm.state.value.periodEndDate)
    }
}

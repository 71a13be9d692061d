/*
 * Exercises the training-history view model against an in-memory service and a clock fixed at
 * 2024-05-15. Each service call waits on gate, then takes the next queued answer and records the
 * requested range. So requests shows exactly which ranges were fetched, and an unplanned extra
 * call would fail on the empty queue. Because gate starts completed, loads run without suspending,
 * and state can be read right after each call. A test that replaces gate gets a load that pauses
 * until the gate completes and the main looper is idled.
 */
package cc.join.features.traininghistory

import android.os.Looper
import cc.join.SportType
import cc.join.TrainingDetailId
import cc.join.TrainingHistoryItemType
import cc.join.backend.ApiResponse
import cc.join.backend.services.TrainingHistoryService
import cc.join.features.traininghistory.TrainingHistoryViewModel.State
import java.time.LocalDate
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrainingHistoryViewModelTest {

    private val requests = mutableListOf<String>()
    private val answers = ArrayDeque<ApiResponse<TrainingHistoryService.TrainingHistoryResponse>>()
    private var subscribed = true
    /**
     * Already completed, so await returns at once; an incomplete replacement holds each later
     * request before it takes an answer or records its range.
     */
    private var gate = CompletableDeferred(Unit)

    private val service = object : TrainingHistoryService {
        override suspend fun getTrainingHistory(startDate: String, endDate: String) =
            gate.await().let { answers.removeFirst() }.also { requests += "$startDate..$endDate" }
    }

    /**
     * Builds a successful page with one activity per date; the index in the id keeps ids distinct
     * when a date repeats.
     */
    private fun page(hasMore: Boolean, vararg dates: String) = ApiResponse.Success(
        TrainingHistoryService.TrainingHistoryResponse(
            summaries = dates.mapIndexed { i, date ->
                TrainingHistoryService.Summary(
                    TrainingDetailId("$date-$i"), TrainingHistoryItemType.ActivityWithoutFeedback, null,
                    LocalDate.parse(date), null, SportType.CYCLING, "ride", null, 600, true,
                )
            },
            hasMore = hasMore,
        )
    )

    /**
     * subscribed is read on each check, so changing the field changes what the live view model
     * sees.
     */
    private fun viewModel() = DefaultTrainingHistoryViewModel(
        TrainingHistoryProvider(service) { LocalDate.parse("2024-05-15") },
        object : UserSubscriptionStatusProvider {
            override fun isSubscriptionActive() = subscribed
        },
        object : TrainingHistoryViewModel.Events {
            override fun onActivityClick(detailId: TrainingDetailId) = Unit
            override fun onSubscribeClick() = Unit
            override fun onConnectAccountsClick() = Unit
        },
    )

    @Test
    fun pagesBackByThreeMonthsAppendingAndRefreshStartsOver() {
        answers += page(true, "2024-05-02", "2024-04-20", "2024-04-01")
        answers += page(false, "2024-01-10")
        answers += page(false, "2024-05-03")
        val vm = viewModel()
        // The first range is the three calendar months ending with the current one, 2024-03-01 to
        // 2024-05-31, and the items are months newest first: May with one ride, April with two,
        // March with none.
        val first = vm.state.value as State.Success
        assertEquals(listOf(1, 2, 0), first.items.map { it.activities.size })
        assertTrue(first.hasMore && !first.isLoading)

        vm.loadMore()
        // The last page has no more: the empty month after January is dropped.
        val second = vm.state.value as State.Success
        // The second range is the three months before, ending 2024-02-29 because 2024 is a leap
        // year; February with none and January with one are appended after March.
        assertEquals(listOf(1, 2, 0, 0, 1), second.items.map { it.activities.size })
        assertFalse(second.hasMore)
        vm.loadMore() // nothing more to page: no request

        vm.refresh()
        // Refresh asks for the first range again and replaces the list; with hasMore false only
        // May remains, and the empty April and March are not listed.
        assertEquals(listOf(1), (vm.state.value as State.Success).items.map { it.activities.size })
        assertEquals(
            listOf("2024-03-01..2024-05-31", "2023-12-01..2024-02-29", "2024-03-01..2024-05-31"),
            requests,
        )
    }

    @Test
    fun forbiddenShowsSubscribeStateOtherFailuresAnErrorAndSubscriptionChangesAreChecked() {
        answers += ApiResponse.Failure(403, null)
        val vm = viewModel()
        assertEquals(State.NoSubscription, vm.state.value)
        assertFalse(vm.canLoadMore()) // subscribed now, but the list shows the subscribe state
        subscribed = false
        // The subscription is read again at this call, so the same NoSubscription state now gives
        // the opposite answer.
        assertTrue(vm.canLoadMore())

        answers += ApiResponse.Failure(500, null)
        vm.refresh()
        assertEquals(State.Error, vm.state.value)

        answers += page(false, "2024-05-01")
        vm.refresh()
        assertFalse(vm.canLoadMore()) // a loaded list while unsubscribed must reload
    }

    @Test
    fun scrollingToTheEndAgainWhileAPageLoadsKeepsThatPage() {
        answers += page(true, "2024-05-02")
        answers += page(true, "2024-01-10")
        answers += page(false, "2023-10-05")
        val vm = viewModel()
        // A fresh, incomplete gate lets both loadMore calls start while the first request is still
        // waiting.
        gate = CompletableDeferred()
        vm.loadMore()
        vm.loadMore() // the list grew by its loading row while still at the bottom
        gate.complete(Unit)
        // Completing the gate and idling the main looper lets the suspended request resume and
        // deliver the second page.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue((vm.state.value as State.Success).hasMore)
        // Only two ranges were requested: the second loadMore started no request of its own, and
        // the third queued page was never taken.
        assertEquals(listOf("2024-03-01..2024-05-31", "2023-12-01..2024-02-29"), requests)
    }
}

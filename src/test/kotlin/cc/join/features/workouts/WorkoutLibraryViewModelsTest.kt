/*
 * Tests the workout category list and category detail view models against one fake category
 * service. answer logs each request in calls and, once fail is set, turns every later answer into
 * a 500 failure, so a test can switch from success to failure between steps. states keeps a
 * collector on a state flow while it runs each step in order. After each step it idles the main
 * looper and records the flow's value, giving one state per step. Steps share the fake's calls and
 * the clicks list, which the assertions read at the end.
 */
package cc.join.features.workouts

import android.os.Looper
import cc.join.SportType
import cc.join.WorkoutCategoryId
import cc.join.WorkoutId
import cc.join.WorkoutIntensity
import cc.join.WorkoutStress
import cc.join.backend.ApiResponse
import cc.join.backend.services.WorkoutCategoryService
import cc.join.features.workouts.categories.DefaultWorkoutsCategoriesViewModel
import cc.join.features.workouts.categories.WorkoutsCategoriesViewModel
import cc.join.features.workouts.categorydetail.DefaultWorkoutCategoryDetailViewModel
import cc.join.features.workouts.categorydetail.WorkoutCategoryDetailViewModel
import cc.join.features.workouts.categorydetail.WorkoutDisclaimerStatusProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.time.Duration.Companion.minutes

@RunWith(RobolectricTestRunner::class)
class WorkoutLibraryViewModelsTest {

    private val calls = mutableListOf<String>()
    private var fail = false
    private val clicks = mutableListOf<Any>()

    /**
     * Logging comes before the answer is chosen, so failed requests are logged too.
     */
    private fun <T> answer(call: String, data: T): ApiResponse<T> {
        calls += call
        return if (fail) ApiResponse.Failure(500, null) else ApiResponse.Success(data)
    }

    private val service = object : WorkoutCategoryService {
        override suspend fun getCategories(locale: String) = answer("categories", mapOf(
            SportType.CYCLING to listOf(WorkoutCategoryService.ApiCategory(WorkoutCategoryId(1), "VO2max", "d", "u")),
            SportType.RUNNING to listOf(WorkoutCategoryService.ApiCategory(WorkoutCategoryId(2), "Tempo", "d", "u")),
        ))

        override suspend fun getOverview(id: WorkoutCategoryId, locale: String) =
            answer("overview ${id.value}", WorkoutCategoryService.OverviewResponse(id, "VO2max", "d", "u"))

        // The workout echoes the requested sport; its 1800 seconds appear as 30 minutes in the
        // loaded state.
        override suspend fun getWorkouts(id: WorkoutCategoryId, sportType: SportType, locale: String) =
            answer("workouts ${id.value}", WorkoutCategoryService.WorkoutsResponse(listOf(
                WorkoutCategoryService.ApiWorkoutOverview(WorkoutId(7), "Pyramid", "d", "i", 1800,
                    WorkoutIntensity.INTENSITY3, WorkoutStress.LEVEL2, sportType),
            )))
    }

    /** Keeps the WhileSubscribed state flows running while the steps run on the main looper. */
    private fun <S> states(flow: StateFlow<S>, vararg steps: () -> Unit): List<S> {
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch { flow.collect {} }
        // value is read after idling, so each entry is the state once that step's work has run.
        return steps.map { it(); shadowOf(Looper.getMainLooper()).idle(); flow.value }
    }

    @Test
    fun categoriesLoadBySportKeepTheSelectionAndFailToTheErrorState() {
        var subscribed = false
        // The subscription lambda reads the local var, so later changes reach the view model's
        // checks.
        val vm = DefaultWorkoutsCategoriesViewModel(service, { subscribed }, false, object : WorkoutsCategoriesViewModel.Events {
            override fun onSubscribeClick() { clicks += "subscribe" }
            override fun onCategoryClick(id: WorkoutCategoryId, sportType: SportType) { clicks += id }
            override fun onWorkoutClick(id: WorkoutId) { clicks += id }
            override fun onNavigateBack() { clicks += "back" }
        })
        // The empty first step only captures the state after the initial load.
        val seen = states(vm.uiState, {}, { vm.onSportTypeSelected(SportType.RUNNING) }, { fail = true; vm.refresh() },
            { vm.onSportTypeSelected(SportType.CYCLING) })
        // Cycling is selected before any choice, and the running categories are already held in
        // the same loaded state.
        val loaded = seen[0] as WorkoutsCategoriesViewModel.Status.Success
        assertEquals(SportType.CYCLING, loaded.selectedSportType)
        assertEquals(listOf("Tempo"), loaded.categories.getValue(SportType.RUNNING).map { it.title })
        assertEquals(SportType.RUNNING, (seen[1] as WorkoutsCategoriesViewModel.Status.Success).selectedSportType)
        // After the failed refresh, selecting a sport does not leave the Failed state.
        assertEquals(listOf(WorkoutsCategoriesViewModel.Status.Failed, WorkoutsCategoriesViewModel.Status.Failed), seen.drop(2))
        assertEquals(false, vm.isLoadingCategories)
        subscribed = true
        // isLoadingCategories is derived from the lambda on each read, so changing subscribed
        // alone flips it.
        assertEquals(true, vm.isLoadingCategories)
    }

    @Test
    fun categoryDetailShowsTheDisclaimerOnceThenOpensTheWorkoutAndLoadsEachCategoryOnce() {
        var shown = false
        // shown turns true only through acknowledge, which the test never calls itself.
        val disclaimer = object : WorkoutDisclaimerStatusProvider {
            override fun isDisclaimerShown() = shown
            override fun acknowledge() { shown = true }
        }
        val vm = DefaultWorkoutCategoryDetailViewModel(service, disclaimer, true, object : WorkoutCategoryDetailViewModel.Events {
            override fun onWorkoutClick(workoutId: WorkoutId) { clicks += workoutId }
            override fun onBackClick() { clicks += "back" }
        })
        val id = WorkoutCategoryId(1)
        // The second load repeats the category and sport and makes no request; the last load asks
        // for another category after fail is set.
        val seen = states(vm.state, { vm.load(id, SportType.CYCLING) }, { vm.load(id, SportType.CYCLING) },
            { vm.selectWorkout(WorkoutId(7)) }, { vm.selectWorkout(WorkoutId(7)) }, { fail = true; vm.load(WorkoutCategoryId(2), SportType.RUNNING) })
        val loaded = seen[1] as WorkoutCategoryDetailViewModel.State.Loaded
        assertEquals(listOf(30.minutes), loaded.workouts.map { it.duration })
        // The first selection only sets the disclaimer to show for workout 7; the second clears it
        // and opens the workout, which clicks records once.
        assertEquals(listOf(null, null, WorkoutId(7), null), seen.take(4).map { (it as WorkoutCategoryDetailViewModel.State.Loaded).showDisclaimerForWorkout })
        assertEquals(listOf<Any>(WorkoutId(7)), clicks)
        assertEquals(WorkoutCategoryDetailViewModel.State.Failed(WorkoutCategoryId(2), SportType.RUNNING), seen[4])
        // Category 1 was fetched once despite two loads, and after category 2's overview failed
        // its workouts were never asked for.
        assertEquals(listOf("overview 1", "workouts 1", "overview 2"), calls)
    }
}

/*
 * Tests the workout-detail view model with every backend service faked through a reflective proxy
 * that logs each call's method name in calls. The fields workout, garmin and zwiftAnswer are read
 * only when a fake is called. A test sets them before or between steps to choose the fetched
 * workout, the Garmin connection state and the Zwift export result. run keeps the status and event
 * flows collected and idles the main looper after each step, then returns the events in order with
 * the final status. Assertions on calls therefore also check which endpoints were hit and in what
 * order.
 */
package cc.join.features.workouts

import android.os.Looper
import cc.join.SportType
import cc.join.ThirdPartyConnectionCapabilityState
import cc.join.ThirdPartyConnectionCapabilityState.AVAILABLE
import cc.join.ThirdPartyConnectionCapabilityState.ENABLED
import cc.join.WorkoutCategoryId
import cc.join.WorkoutId
import cc.join.WorkoutIntensity
import cc.join.WorkoutStress
import cc.join.backend.ApiResponse
import cc.join.backend.services.ThirdPartyConnectionsService.ApiThirdPartyConnection
import cc.join.backend.services.ThirdPartyConnectionsService.ApiThirdPartyConnections
import cc.join.backend.services.WorkoutsService
import cc.join.features.workouts.detail.OngoingWorkoutInteractor
import cc.join.features.workouts.detail.WorkoutExportMode
import cc.join.features.workouts.detail.WorkoutExportOption
import cc.join.features.workouts.detail.viewmodel.DefaultWorkoutsDetailViewModel
import cc.join.features.workouts.detail.viewmodel.WorkoutsDetailViewModel.Event
import cc.join.features.workouts.detail.viewmodel.WorkoutsDetailViewModel.Status
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WorkoutDetailViewModelTest {

    private val calls = mutableListOf<String>()
    /**
     * The default answer is a 403, which the view model shows as the subscribe state.
     */
    private var workout: ApiResponse<WorkoutsService.ApiWorkout> = ApiResponse.Failure(403, null)
    private var garmin = ENABLED
    private var zwiftAnswer: ApiResponse<Unit> = ApiResponse.Success(Unit)

    /** A service whose every (suspend) call is recorded and answered by [answer] without suspending. */
    private inline fun <reified T> fake(noinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            calls += method.name
            // A suspend function reaches the proxy as a plain method with an extra continuation
            // argument; returning the answer itself rather than the suspension marker completes
            // the call at once.
            answer(method.name)
        } as T

    /**
     * All three capabilities get the same state, so one value decides the partner's availability.
     */
    private fun connection(state: ThirdPartyConnectionCapabilityState) =
        ApiThirdPartyConnection(true, ApiThirdPartyConnection.ApiCapabilities(state, state, state))

    /**
     * The connections answer is built anew on each call, so its second entry follows the current
     * garmin value, and fake { workout } likewise reads workout per call.
     */
    private fun viewModel() = DefaultWorkoutsDetailViewModel(
        object : OngoingWorkoutInteractor {
            override suspend fun isThereAnOngoingWorkout() = false
            override suspend fun discardOngoingWorkout() = Unit
        },
        fake { workout },
        fake { ApiResponse.Success(ApiThirdPartyConnections(connection(AVAILABLE), connection(garmin), connection(AVAILABLE),
            connection(AVAILABLE), connection(AVAILABLE), connection(AVAILABLE))) },
        fake { if (it == "exportToZwiftApi") zwiftAnswer else ApiResponse.Success(Unit) },
        fake { ApiResponse.Success(Unit) },
        true,
        fake { null },
    )

    private fun apiWorkout(sportType: SportType) = ApiResponse.Success(WorkoutsService.ApiWorkout(
        WorkoutId(5), "Pyramid", sportType, WorkoutCategoryId(1), "VO2max", "d", "i", 1800,
        WorkoutIntensity.INTENSITY3, WorkoutStress.LEVEL2, emptyList(), null, null, null, null,
    ))

    /** Runs the steps while collecting status and events; returns the events and the last status. */
    private fun run(vm: DefaultWorkoutsDetailViewModel, vararg steps: () -> Unit): Pair<List<Event>, Status> {
        val events = mutableListOf<Event>()
        // Main.immediate runs the collectors at once on the test's main thread; collecting status
        // keeps a flow that runs only while collected up to date, so status.value is current.
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch { vm.status.collect {} }
        // Loading events are dropped so the list holds only outcomes.
        scope.launch { vm.events.collect { if (it != Event.Loading) events += it } }
        // Idling after each step runs whatever the step posted to the main looper before the next
        // step starts.
        steps.forEach { it(); shadowOf(Looper.getMainLooper()).idle() }
        return events to vm.status.value
    }

    @Test
    fun forbiddenWorkoutShowsTheSubscribeState() {
        val vm = viewModel()
        assertEquals(Status.NoSubscription, run(vm, { vm.selectWorkout(WorkoutId(5)) }).second)
    }

    @Test
    fun exportAsksToConnectAPartnerOrForThresholdsOrExportsStraightAway() {
        workout = apiWorkout(SportType.CYCLING)
        // Garmin starts as only available, not connected, so the first Garmin export must ask for
        // a connection.
        garmin = AVAILABLE
        val vm = viewModel()
        val (events, status) = run(vm, { vm.selectWorkout(WorkoutId(5)) },
            { vm.selectExport(WorkoutExportOption.GARMIN, WorkoutExportMode.POWER) },
            { garmin = ENABLED; vm.selectExport(WorkoutExportOption.GARMIN, WorkoutExportMode.HEART_RATE) },
            { vm.selectExport(WorkoutExportOption.FIT_FILE, WorkoutExportMode.PACE) })
        assertEquals(true, (status as Status.Success).isCyclingOrRowing)
        assertEquals(listOf(
            Event.RequestThirdPartyConnection(Event.RequestThirdPartyConnection.Platform.Garmin),
            // A cycling workout goes to a partner only after the user's thresholds are reviewed.
            Event.UpdateUserDetails(WorkoutExportOption.GARMIN, WorkoutExportMode.HEART_RATE, SportType.CYCLING, null, null),
            Event.ShowToast(R.string.l0, R.string.m0),
        ), events)
        // Each Garmin selection fetched the connections once; the FIT export fetched none and went
        // straight to the pace endpoint.
        assertEquals(listOf("fetchWorkout", "getConnections", "getConnections", "exportToFitForPace"), calls)
    }

    @Test
    fun partnerExportPicksTheEndpointByModeAndReportsZwiftDowntime() {
        // A strength workout needs no threshold review, so Garmin with heart rate exports at once;
        // the 503 makes the later Zwift export fail.
        workout = apiWorkout(SportType.STRENGTH)
        zwiftAnswer = ApiResponse.Failure(503, "down")
        val vm = viewModel()
        // Only the events are taken from the returned pair.
        val (events) = run(vm, { vm.selectWorkout(WorkoutId(5)) },
            { vm.selectExport(WorkoutExportOption.GARMIN, WorkoutExportMode.HEART_RATE) },
            { vm.exportWorkout(WorkoutId(5), WorkoutExportOption.ZWIFT, WorkoutExportMode.POWER) })
        assertEquals(listOf(Event.ShowToast(R.string.n0, null), Event.ShowAlert(R.string.a, R.string.c)), events)
        // exportWorkout called the Zwift endpoint without fetching connections, and its 503 shows
        // as an alert after the Garmin toast.
        assertEquals(listOf("fetchWorkout", "getConnections", "exportToGarminWithHeartRate", "exportToZwiftApi"), calls)
    }
}

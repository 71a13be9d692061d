/*
 * Tests how the smart-training overview turns session, subscription and backend results into a
 * screen state, and how its view model reacts to user actions. Both tests share the fakes declared
 * as fields. Mutable flags for login, trial and ongoing workout are read on every call, and the
 * fakes append strings to calls so the order of backend and event calls can be checked. provider()
 * wires a fresh DefaultOverviewDataProvider around a fixed overview response. The data-provider
 * test calls its suspending fetchState directly under runBlocking, while the view-model test
 * drives it through the main looper.
 */
package cc.join.features.smarttraining

import android.os.Looper
import cc.join.KeyActionType
import cc.join.backend.ApiResponse
import cc.join.backend.services.ArticleService
import cc.join.backend.services.KeyActionsService
import cc.join.backend.services.MemberGetMemberService
import cc.join.backend.services.SmartTrainingOverviewService
import cc.join.backend.services.SmartTrainingOverviewService.TrainingSummary
import cc.join.features.smarttraining.overview.ArticlesDataProvider
import cc.join.features.smarttraining.overview.BadgeStatusProvider
import cc.join.features.smarttraining.overview.DefaultOverviewDataProvider
import cc.join.features.smarttraining.overview.DefaultSmartTrainingOverviewViewModel
import cc.join.features.smarttraining.overview.MenstrualCycleReminderInteractor
import cc.join.features.smarttraining.overview.NotificationPermissionInteractor
import cc.join.features.smarttraining.overview.OngoingWorkoutInteractor
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel.State
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel.TrialStatus
import cc.join.features.smarttraining.overview.UserProfileProvider
import cc.join.features.smarttraining.overview.UserStatusProvider
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OverviewTest {
    private var loggedIn = true
    /**
     * Null means there is no trial info; the tests set remaining-day counts of 0 and 5.
     */
    private var trial: UserStatusProvider.TrialStatus? = null
    private var ongoing = false
    private val calls = mutableListOf<String>()

    private val users = object : UserStatusProvider {
        override val isLoggedIn get() = loggedIn
        override val trialStatus get() = trial
        // Fixed at true; the expired-subscription case below is reached with this still true.
        override val isSubscribed = true
    }
    private val workouts = object : OngoingWorkoutInteractor {
        override suspend fun isThereAnOngoingWorkout() = ongoing
        override suspend fun discardOngoingWorkout() { calls += "discard" }
    }
    /**
     * Returned by enableMenstrualTracking; no test here changes it.
     */
    private var enableTracking: ApiResponse<*> = ApiResponse.Success(Unit)
    private val reminders = object : MenstrualCycleReminderInteractor {
        // Eligible only when the feature flag passed in is true and no workout is ongoing, so the
        // provider's arguments decide the expected value.
        override suspend fun isEligibleForReminder(isFeatureEnabled: Boolean, isWorkoutOngoing: Boolean) =
            isFeatureEnabled && !isWorkoutOngoing
        override suspend fun enableMenstrualTracking() = enableTracking
        override fun cancelReminder() { calls += "cancelReminder" }
    }
    private val keyActions = object : KeyActionsService {
        // Builds two key actions from the first two KeyActionType entries, titled k0 and k1, with
        // only the first marked completed.
        override suspend fun getKeyActions(): ApiResponse<KeyActionsService.Response> = ApiResponse.Success(
            KeyActionsService.Response(KeyActionType.entries.take(2).mapIndexed { i, type ->
                KeyActionsService.ApiKeyAction(type, "", "", null, "k$i", "", isCompleted = i == 0)
            })
        )
    }

    /**
     * The overview fake logs "overview" on each fetch, so an empty calls list shows that no fetch
     * happened.
     */
    private fun provider(overview: ApiResponse<SmartTrainingOverviewService.Response>) = DefaultOverviewDataProvider(
        object : SmartTrainingOverviewService {
            override suspend fun fetchOverview() = overview.also { calls += "overview" }
        },
        users, workouts, reminders,
        object : UserProfileProvider {
            // The expected initials "AV" are the uppercased first letters of the first two words;
            // the third word does not count.
            override fun getDisplayName() = "ana van dijk"
            override fun getAvatarUrl() = "a.png"
        },
        keyActions,
    )

    /**
     * StaticDetails gets "Event" as its second value and 84 as its third, while 40 and 12 lead the
     * summary; the active-state assertion expects exactly these in goalName, totalDaysOfPlan,
     * progress and dayRemaining.
     */
    private fun summary(goal: String?, cycle: TrainingSummary.MenstrualCycle? = null) = TrainingSummary(
        40, 12, false, TrainingSummary.StaticDetails(goal, "Event", 84, null), null, cycle,
    )

    private fun response(summary: TrainingSummary?, complete: Boolean? = null) = ApiResponse.Success(
        SmartTrainingOverviewService.Response(null, null, complete, summary)
    )

    @Test
    fun dataProviderChoosesTheStateFromSessionAndResponse() = runBlocking {
        loggedIn = false
        // A logged-out session returns before the backend is called, as the next line checks.
        assertEquals(State.NotLoggedIn, provider(response(null)).fetchState())
        assertTrue(calls.isEmpty())
        loggedIn = true
        // 401 and 403 both map to InvalidAccessToken; a 500 failure or a thrown exception maps to
        // Error.
        assertEquals(State.InvalidAccessToken, provider(ApiResponse.Failure(401, null)).fetchState())
        assertEquals(State.InvalidAccessToken, provider(ApiResponse.Failure(403, null)).fetchState())
        assertEquals(State.Error, provider(ApiResponse.Failure(500, null)).fetchState())
        assertEquals(State.Error, provider(ApiResponse.Exception(RuntimeException())).fetchState())
        // A completed flag of true yields TrainingPlanCompleted even though a summary is present.
        assertEquals(State.TrainingPlanCompleted, provider(response(summary("Goal"), complete = true)).fetchState())

        trial = UserStatusProvider.TrialStatus(0)
        // A trial with 0 days left and no summary yields ExpiredSubscription despite isSubscribed
        // being true, and that state still carries the initials and key actions.
        val expired = provider(response(null)).fetchState() as State.LoggedIn.ExpiredSubscription
        assertEquals(TrialStatus.Expired, expired.trialStatus)
        assertEquals("AV", expired.userInitials)
        assertEquals(listOf("k0", "k1"), expired.keyActions.map { it.keyActionTitle })

        trial = UserStatusProvider.TrialStatus(5)
        val active = provider(response(summary(null))).fetchState() as State.LoggedIn.ActiveSubscription
        // With goal null, the goal name comes out as the event name, and the numbers pass through
        // unchanged.
        assertEquals(listOf("Event", "40", "12", "84"), listOf(active.goalName, "${active.progress}", "${active.dayRemaining}", "${active.totalDaysOfPlan}"))
        assertEquals(TrialStatus.DaysLeft(5), active.trialStatus)
        // No workout is ongoing and the fake's rule gives true, so the provider passed true as the
        // feature flag.
        assertTrue(active.isEligibleForMenstrualReminder)
        ongoing = true
        val withWorkout = provider(response(summary("Goal"))).fetchState() as State.LoggedIn.ActiveSubscription
        // The same setup with an ongoing workout turns eligibility to false through the fake's
        // rule.
        assertEquals(listOf(true, false), listOf(withWorkout.isThereAnOngoingWorkout, withWorkout.isEligibleForMenstrualReminder))
    }

    @Test
    fun viewModelSharesInviteLinksLogsOutAndDiscardsOngoingWorkouts() {
        ongoing = true
        // Mutable so that the second share attempt sees a failure.
        var share: ApiResponse<MemberGetMemberService.PostResponse> = ApiResponse.Success(MemberGetMemberService.PostResponse("https://j/i", "t"))
        // A dynamic proxy implements every Events method at once, logging the method name plus its
        // arguments in parentheses; returning null is accepted for methods that return Unit.
        val events = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SmartTrainingOverviewViewModel.Events::class.java)) { _, m, args ->
            calls += m.name + (args?.joinToString(",", "(", ")") ?: ""); null
        } as SmartTrainingOverviewViewModel.Events
        val vm = DefaultSmartTrainingOverviewViewModel(
            provider(response(summary("Goal"))),
            object : ArticlesDataProvider {
                override suspend fun fetch() = SmartTrainingOverviewViewModel.ArticlesState.Loading
            },
            object : MemberGetMemberService {
                // Sharing text always fails, yet the first share below still raises the invite
                // event.
                override suspend fun getSharingText() = ApiResponse.Failure<MemberGetMemberService.GetResponse>(500, null)
                override suspend fun sharePromo() = share
            },
            workouts, reminders,
            object : BadgeStatusProvider { override val shouldShowBadge = emptyFlow<Boolean>() },
            users,
            object : NotificationPermissionInteractor {
                override fun observePermission() = emptyFlow<Boolean>()
                override fun requestPermission() = Unit
                override fun dismissPrompt() = Unit
            },
            events,
        )
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch { vm.state.collect {} }
        // Runs five rounds of a short real sleep plus advancing the main looper clock by 100 ms,
        // giving off-thread work and briefly delayed tasks time to land before each assertion.
        fun idle() = repeat(5) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        idle()
        assertTrue((vm.state.value as State.LoggedIn).isThereAnOngoingWorkout)
        // Discarding calls the interactor, which logs "discard", and clears the flag in the state.
        vm.onDiscardOngoingWorkout(); idle()
        assertEquals(false, (vm.state.value as State.LoggedIn).isThereAnOngoingWorkout)
        // Success yields one onInviteLinkShared call whose argument is the given text, a space,
        // and then the returned link.
        vm.onMgmActionClick("Join me"); idle()
        share = ApiResponse.Failure(400, "No promo")
        vm.onMgmActionClick("Join me"); idle()
        // A failed share sets an error message and raises no event.
        assertNotNull((vm.state.value as State.LoggedIn).errorDialogMessage)
        vm.onInvalidAccessToken(); idle()
        // The scope is cancelled before the final check, so no further state work can log
        // anything.
        scope.cancel()
        // "overview" appears once, so the provider was fetched only once over all these steps.
        assertEquals(listOf("overview", "discard", "onInviteLinkShared(Join me https://j/i)", "onLogout"), calls)
    }
}

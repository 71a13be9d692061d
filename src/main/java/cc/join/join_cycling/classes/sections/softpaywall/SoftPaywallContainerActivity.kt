/*
 * Hosts the soft paywall screen in one fragment container and handles the navigation events raised
 * by the view models of the screens it can open. A lazily built view model factory registers four
 * feature factories, each handed an inner listener class of this activity. Taps in the paywall,
 * athletic profile, running settings and pace calculator screens therefore come back here as
 * analytics calls plus fragment pushes or back-stack pops on whatever fragment fills the
 * container. Local broadcasts link the flows: both a plan-created broadcast and a saved athletic
 * profile become a key-action-completed broadcast. The start time is kept in the saved state so
 * the closed event can report seconds on page.
 */
package cc.join.join_cycling.classes.sections.softpaywall

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.KeyActionType
import cc.join.Speed
import cc.join.analytics.AthleticProfileEvents
import cc.join.analytics.KeyActionCompletedEvents
import cc.join.analytics.KeyActionCompletedKeys
import cc.join.analytics.PaywallEvents
import cc.join.analytics.PaywallKeys
import cc.join.analytics.ThresholdPaceCalculatorEvents
import cc.join.analytics.manager
import cc.join.features.athleticprofile.AthleticProfileFragment
import cc.join.features.athleticprofile.AthleticProfileViewModel
import cc.join.features.athleticprofile.AthleticProfileViewModelProviderFactory
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.paywall.soft.SoftPaywallFragment
import cc.join.features.paywall.soft.SoftPaywallViewModel
import cc.join.features.paywall.soft.SoftPaywallViewModelProviderFactory
import cc.join.features.paywall.soft.UserSubscriptionStatusProvider
import cc.join.features.running.pacecalculator.RunningPaceCalculatorFragment
import cc.join.features.running.pacecalculator.RunningPaceCalculatorViewModel
import cc.join.features.running.pacecalculator.RunningPaceCalculatorViewModelProviderFactory
import cc.join.features.running.settings.RunningSettingsFragment
import cc.join.features.running.settings.RunningSettingsViewModel
import cc.join.features.running.settings.RunningSettingsViewModelProviderFactory
import cc.join.features.workouts.explanation.WorkoutExplanationFragment
import cc.join.features.workouts.explanation.WorkoutExplanationType
import cc.join.join_cycling.R
import cc.join.join_cycling.getJoinApplicationFromContext
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.sections.bottomBar.DefaultPaceCalculatorUserInputProvider
import cc.join.join_cycling.classes.sections.events.overview.DefaultInitialCountryFilterProvider
import cc.join.join_cycling.classes.sections.settings.connectedAccounts.ConnectedAccountsFragment
import cc.join.join_cycling.classes.sections.smartTraining.availability.AvailabilityFragment
import cc.join.join_cycling.classes.sections.smartTraining.goals.overview.DefaultGoalsOverviewProvider
import cc.join.join_cycling.classes.sections.smartTraining.goals.overview.GoalsOverviewFragment
import cc.join.join_cycling.classes.sections.subscriptions.SubscriptionsContainerActivity
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.viewmodelproviders.JoinViewModelProviderFactory
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

class SoftPaywallContainerActivity : BaseActivity() {

    override val coordinatorLayout: CoordinatorLayout? = null

    /**
     * Looks up the fragment in the R.id.U1 container and returns null when there is none or it is
     * not a BaseFragment; every listener below reaches navigation through this, so their push and
     * pop calls do nothing in that case.
     */
    override fun getCurrentFragment(): BaseFragment? =
        supportFragmentManager.findFragmentById(R.id.U1) as? BaseFragment

    /**
     * Lazy, so the application object is only read on first request, after the activity is
     * attached, rather than during construction.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory by lazy {

        val joinApplication = application.getJoinApplicationFromContext()

        JoinViewModelProviderFactory(
            joinApplication,
            { factories, app -> factories.apply {

                val backend = app.backend

                add(
                    SoftPaywallViewModelProviderFactory(
                        userSubscriptionStatusProvider = object : UserSubscriptionStatusProvider {
                            override fun isSubscribed(): Boolean = DefaultSessionManager.isSubscriptionActive
                            // A missing current subscription gives false through the safe call,
                            // and any subscription whose trial is non-null counts as an active
                            // trial.
                            override fun hasActiveTrial(): Boolean = DefaultSessionManager.currentSubscription_?.trial != null
                        },
                        keyActionsService = backend.keyActionsService,
                        listener = SoftPaywallViewModelListener(),
                    )
                )

                // Saving or closing the athletic profile is routed to
                // AthleticProfileViewModelListener, which pops back to the paywall.
                add(AthleticProfileViewModelProviderFactory(
                    athleticProfileService = backend.athleticProfileService,
                    featureSettingService = backend.featureSettingService,
                    isPreferredSystemMetricProvider = { FormatUtils.isMetric() },
                    isMetricSystem = false,
                    listener = AthleticProfileViewModelListener()
                ))

                // One shared instance: the running settings factory reads from it and the pace
                // calculator listener emits into it, which is how calculator results reach the
                // running settings screen.
                val userInputProvider = DefaultPaceCalculatorUserInputProvider()

                add(
                    RunningSettingsViewModelProviderFactory(
                        runningSettingsService = backend.runningSettingsService,
                        isPreferredSystemMetricProvider = { FormatUtils.isMetric() },
                        paceCalculatorUserInputProvider = userInputProvider,
                        listener = RunningSettingsViewModelListener(),
                    )
                )

                add(
                    RunningPaceCalculatorViewModelProviderFactory(
                        isPreferredSystemMetricProvider = { FormatUtils.isMetric() },
                        listener = RunningPaceCalculatorViewModelListener(userInputProvider),
                    )
                )
            } }
        )
    }

    /**
     * Epoch milliseconds when the page was first shown; read by trackPageClosed and written to the
     * saved state.
     */
    private var startTime: Long? = null
    /**
     * The receiver currently registered with the local broadcast manager, kept so it can be
     * unregistered later.
     */
    private var planCreationReceiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On a fresh launch this takes the current time; after recreation it reuses the saved
        // value, so time on page is not reset by rotation.
        startTime = savedInstanceState?.getLong(START_TIME_KEY) ?: System.currentTimeMillis()

        setContentView(R.layout.l)

        // Registered before the paywall fragment is shown, so a plan created from any screen
        // opened here is already observed.
        registerPlanReceiver(UserPlanCreationReceiver())
        showSoftPaywallFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null unregisters the receiver from onCreate and clears the field.
        registerPlanReceiver(null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written only when set, matching the read in onCreate.
        startTime?.let { outState.putLong(START_TIME_KEY, it) }
    }

    private fun trackKeyActionCta(keyAction: KeyActionType) {
        manager.trackEvent(
            PaywallEvents.SoftPaywallClickKeyActionCTA,
            PaywallKeys.KeyAction to keyAction.apiName
        )
    }

    private fun trackSubscriptionsCta() {
        manager.trackEvent(PaywallEvents.SoftPaywallClickSubscriptionsCTA)
    }

    private fun trackPageClosed() {
        // Example: start 10_000 ms and now 75_500 ms give 65_500 ms, which inWholeSeconds
        // truncates to 65; a null start falls back to 0.
        val time = (System.currentTimeMillis() - (startTime ?: 0L)).milliseconds

        manager.trackEvent(
            PaywallEvents.SoftPaywallPageClosed,
            PaywallKeys.TimeOnPageSec to time.inWholeSeconds.toString()
        )
    }

    /**
     * Always unregisters the previous receiver first, so repeated calls never leave two
     * registered; a null argument only unregisters.
     */
    private fun registerPlanReceiver(planReceiver: BroadcastReceiver?) {
        planCreationReceiver?.also {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }

        planReceiver?.also {
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(it, IntentFilter(SoftPaywallContainerActivity.USER_PLAN_CREATED_FROM_SOFT_PAYWALL_ACTION))
        }

        planCreationReceiver = planReceiver
    }

    private fun showSoftPaywallFragment() {
        // After recreation the fragment manager restores its back stack, so the check stops a
        // second paywall from being stacked on top.
        if (supportFragmentManager.backStackEntryCount == 0) {

            // Falls back to index 0 when the launching intent carries no initial index.
            val initialIndex = intent.getIntExtra(INITIAL_INDEX_KEY, 0)

            val softPaywallFragment = SoftPaywallFragment.newInstance(initialIndex)

            supportFragmentManager.beginTransaction().apply {
                replace(R.id.U1, softPaywallFragment)
                // The paywall itself becomes a back-stack entry, so the count is 1 after the first
                // show.
                addToBackStack(softPaywallFragment::class.java.name)
            }.commit()
        }
    }

    /**
     * Receives paywall view model events: dismissal is only tracked, while subscribe and
     * key-action taps are tracked and then navigate.
     */
    private inner class SoftPaywallViewModelListener : SoftPaywallViewModel.Events {

        /**
         * Only records the closed event with time on page; it does not finish the activity itself.
         */
        override fun onDismiss() {
            this@SoftPaywallContainerActivity.trackPageClosed()
        }

        override fun onSubscribeClick() {
            this@SoftPaywallContainerActivity.trackSubscriptionsCta()

            val intent = Intent(this@SoftPaywallContainerActivity, SubscriptionsContainerActivity::class.java)
            // request code for the subscriptions screen
            startActivityForResult(intent, 15555)
        }

        override fun onKeyActionClick(keyAction: KeyActionType) {
            this@SoftPaywallContainerActivity.trackKeyActionCta(keyAction)

            // GenericWithoutCTA maps to null, so the tap is still tracked but nothing is pushed.
            val fragment: BaseFragment? = when (keyAction) {
                KeyActionType.AthleticProfile -> AthleticProfileFragment.newInstance(shouldScrollToBottom = false)

                // ChoosePlan builds its goals overview from the backend goal service and a country
                // filter provider created for this activity.
                KeyActionType.ChoosePlan -> {
                    val initialCountryFilterProvider =
                        DefaultInitialCountryFilterProvider.create(context = this@SoftPaywallContainerActivity)

                    val goalService = application
                        .getJoinApplicationFromContext()
                        .backend
                        .goalService

                    GoalsOverviewFragment.create(
                        initialCountryFilterProvider,
                        DefaultGoalsOverviewProvider(goalService),
                        null,
                        null
                    )
                }

                KeyActionType.ConnectAccounts -> ConnectedAccountsFragment.newInstance()
                KeyActionType.SetAvailability -> AvailabilityFragment.createWeeklyFragment()
                KeyActionType.GenericWithoutCTA -> null
            }

            // New screens are pushed by the fragment currently in the container, not by this
            // activity's fragment manager directly.
            fragment?.also { getCurrentFragment()?.pushFragment(it) }
        }
    }

    /**
     * Turns a plan-created broadcast into a key-action-completed broadcast, both sent through this
     * activity's local broadcast manager.
     */
    private inner class UserPlanCreationReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            LocalBroadcastManager.getInstance(this@SoftPaywallContainerActivity)
                .sendBroadcast(Intent(SoftPaywallContainerActivity.KEY_ACTION_COMPLETED_ACTION))
        }
    }

    private inner class AthleticProfileViewModelListener : AthleticProfileViewModel.Events {

        override fun onExplanationClicked() {
            val fragment = WorkoutExplanationFragment.newInstance(WorkoutExplanationType.ATHLETIC_PROFILE)
            getCurrentFragment()?.pushFragment(fragment)
        }

        override fun onRunningSettingsClicked() {
            manager.trackEvent(AthleticProfileEvents.ClickRunning)
            val fragment = RunningSettingsFragment.newInstance()
            getCurrentFragment()?.pushFragment(fragment)
        }

        /**
         * Order: record completion with the key action "athletic_profile", record close, broadcast
         * key-action completion, then pop back to the previous screen.
         */
        override fun onProfileSaved() {
            manager.trackEvent(
                event = KeyActionCompletedEvents.Completed,
                KeyActionCompletedKeys.KeyAction to "athletic_profile"
            )
            manager.trackEvent(AthleticProfileEvents.ClickClose)
            LocalBroadcastManager.getInstance(this@SoftPaywallContainerActivity).sendBroadcast(
                Intent(SoftPaywallContainerActivity.KEY_ACTION_COMPLETED_ACTION)
            )
            getCurrentFragment()?.popBackStack()
        }

        /**
         * Closing without saving records the same close event but sends no completion broadcast.
         */
        override fun onClose() {
            manager.trackEvent(AthleticProfileEvents.ClickClose)
            getCurrentFragment()?.popBackStack()
        }
    }

    private inner class RunningSettingsViewModelListener : RunningSettingsViewModel.Events {

        /**
         * Opens the calculator with the current running and swim paces, which may be null.
         */
        override fun onOpenPaceCalculator(runningPaceDuration: Duration?, swimPaceDuration: Duration?) {
            val fragment = RunningPaceCalculatorFragment.newInstance(runningPaceDuration, swimPaceDuration)
            getCurrentFragment()?.pushAdd(fragment)
        }

        override fun onDismiss() {
            getCurrentFragment()?.popBackStack()
        }

        /**
         * Changing the running-workouts option also pops this screen, the same as dismissing it.
         */
        override fun onIncludeRunningWorkoutsChanged(includeRunningWorkouts: Boolean) {
            getCurrentFragment()?.popBackStack()
        }
    }

    /**
     * Holds the same input provider given to the running settings factory, so saved calculator
     * results flow back to that screen.
     */
    private inner class RunningPaceCalculatorViewModelListener(
        private val paceCalculatorUserInputProvider: DefaultPaceCalculatorUserInputProvider,
    ) : RunningPaceCalculatorViewModel.Events {

        override fun onNavigateUp() {
            manager.trackEvent(ThresholdPaceCalculatorEvents.ClickClose)
            getCurrentFragment()?.popBackStack()
        }

        /**
         * Emits the results into the shared provider before popping, so the running settings
         * screen underneath receives them; it records the same close event as navigating up.
         */
        override fun onResultSaved(thresholdPace: Speed, runningPace: Duration?, swimmingPace: Duration?) {
            manager.trackEvent(ThresholdPaceCalculatorEvents.ClickClose)
            paceCalculatorUserInputProvider.emitUserInput(thresholdPace, runningPace, swimmingPace)
            getCurrentFragment()?.popBackStack()
        }
    }

    /**
     * The two keys are private to this activity's bundles; the two actions are public so other
     * code can send or listen for these local broadcasts.
     */
    companion object {
        private const val INITIAL_INDEX_KEY = "initialIndex"
        private const val START_TIME_KEY = "startTimeKey"

        /**
         * Received by UserPlanCreationReceiver while the activity is alive.
         */
        const val USER_PLAN_CREATED_FROM_SOFT_PAYWALL_ACTION = "reversePlanCreationFromSoftPaywallLB"
        /**
         * Sent both after a plan-created broadcast and after the athletic profile is saved.
         */
        const val KEY_ACTION_COMPLETED_ACTION = "softPaywallKeyActionCompletedLB"
    }

}

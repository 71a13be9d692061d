/*
 * Hosts the workout-selection flow in one fragment container. It opens on the category list and
 * pushes category detail, workout detail, running settings, pace calculator, heart-rate settings
 * and athletic profile screens. View models for these screens come from a lazily built factory,
 * and each gets an inner listener that turns its events into fragment pushes, back-stack pops,
 * analytics events, local broadcasts or new activities. Choosing a workout for a date ends the
 * activity with RESULT_OK, while backing out of the category list ends it with RESULT_CANCELED.
 * One pace-calculator input provider is shared between the running settings and pace calculator
 * view models, so a saved pace passes from one to the other.
 */
package cc.join.join_cycling.classes.sections.smartTraining.selectWorkout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.HeartRate
import cc.join.Power
import cc.join.Speed
import cc.join.SportType
import cc.join.WorkoutCategoryId
import cc.join.WorkoutId
import cc.join.analytics.RunningSettingsEvents
import cc.join.analytics.ThresholdPaceCalculatorEvents
import cc.join.analytics.WorkoutsEvents
import cc.join.analytics.WorkoutsKeys
import cc.join.analytics.manager
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.running.pacecalculator.RunningPaceCalculatorFragment
import cc.join.features.running.pacecalculator.RunningPaceCalculatorViewModel
import cc.join.features.running.pacecalculator.RunningPaceCalculatorViewModelProviderFactory
import cc.join.features.running.settings.RunningSettingsFragment
import cc.join.features.running.settings.RunningSettingsViewModel
import cc.join.features.running.settings.RunningSettingsViewModelProviderFactory
import cc.join.features.settings.heartrate.HeartRateSettingsFragment
import cc.join.features.settings.heartrate.HeartRateSettingsViewModel
import cc.join.features.settings.heartrate.HeartRateSettingsViewModelProviderFactory
import cc.join.features.workouts.categories.WorkoutCategoriesFragment
import cc.join.features.workouts.categories.WorkoutsCategoriesViewModel
import cc.join.features.workouts.categories.WorkoutsCategoriesViewModelProviderFactory
import cc.join.features.workouts.categorydetail.WorkoutCategoryDetailFragment
import cc.join.features.workouts.categorydetail.WorkoutCategoryDetailViewModel
import cc.join.features.workouts.categorydetail.WorkoutCategoryDetailViewModelProviderFactory
import cc.join.features.workouts.detail.WorkoutDetailFragment
import cc.join.features.workouts.detail.WorkoutExportMode
import cc.join.features.workouts.detail.WorkoutsDetailViewModelProviderFactory
import cc.join.features.workouts.detail.viewmodel.WorkoutsDetailViewModel
import cc.join.features.workouts.explanation.WorkoutExplanationFragment
import cc.join.features.workouts.explanation.WorkoutExplanationType
import cc.join.join_cycling.R
import cc.join.join_cycling.getJoinApplicationFromContext
import cc.join.join_cycling.classes.sections.bottomBar.DefaultPaceCalculatorUserInputProvider
import cc.join.join_cycling.classes.sections.common.webViewContainer.WebViewContainerFragment
import cc.join.join_cycling.classes.sections.settings.accountAuth.garmin.GarminAuthContainerActivity
import cc.join.join_cycling.classes.sections.settings.accountAuth.trainingpeaks.TrainingPeaksAuthContainerActivity
import cc.join.join_cycling.classes.sections.settings.accountAuth.wahoo.WahooAuthContainerActivity
import cc.join.join_cycling.classes.sections.settings.accountAuth.zwift.ZwiftAuthContainerActivity
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.AthleticProfileReviewFragment
import cc.join.join_cycling.classes.sections.subscriptions.SubscriptionsContainerActivity
import cc.join.join_cycling.classes.sections.workouts.categories.detail.DefaultWorkoutDisclaimerStatusProvider
import cc.join.join_cycling.viewmodelproviders.JoinViewModelProviderFactory
import cc.join.logging.logger
import java.time.LocalDate
import kotlin.time.Duration

internal class SelectWorkoutContainerActivity : BaseActivity() {

    private lateinit var contentContainer: ViewGroup

    /**
     * Receives events from the category list, which is the first entry on this activity's back
     * stack.
     */
    private inner class WorkoutsCategoriesViewModelListener :
        WorkoutsCategoriesViewModel.Events {
        override fun onCategoryClick(
            workoutCategoryId: WorkoutCategoryId,
            sportType: SportType
        ) {
            // Records the click, with the category id as a string, before the detail screen opens.
            manager.trackEvent(
                WorkoutsEvents.ClickCategoryList,
                mapOf(WorkoutsKeys.CategoryId to workoutCategoryId.value.toString())
            )
            val frag = WorkoutCategoryDetailFragment.newInstance(
                workoutCategoryId = workoutCategoryId,
                sportType = sportType
            )
            // getCurrentFragment returns null when the container is empty or holds something other
            // than a BaseFragment, and then the click is dropped; every push and pop in this
            // activity behaves the same way.
            getCurrentFragment()?.pushFragment(frag)
        }

        /**
         * Backing out of the root list closes the whole activity and tells the caller nothing was
         * chosen.
         */
        override fun onNavigateBack() {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        override fun onSubscribeClick() {
            // Left blank intentionally
        }

        /**
         * Opens workout detail without a date, unlike the category detail path, which passes the
         * date extra.
         */
        override fun onWorkoutClick(workoutId: WorkoutId) {
            val frag =
                WorkoutDetailFragment.newInstance(workoutId = workoutId)
            getCurrentFragment()?.pushFragment(frag)
        }
    }

    private inner class WorkoutCategoryDetailViewModelListener :
        WorkoutCategoryDetailViewModel.Events {
        override fun onBackClick() {
            getCurrentFragment()?.popBackStack()
        }

        override fun onWorkoutClick(workoutId: WorkoutId) {
            // The date extra is only read when there is a fragment to push onto
            getCurrentFragment()?.pushFragment(
                WorkoutDetailFragment.newInstanceForDate(workoutId = workoutId, date = readDateExtra())
            )
        }
    }

    private inner class HeartRateSettingsViewModelListener : HeartRateSettingsViewModel.Events {
        override fun onSettingsDismissed() {
            getCurrentFragment()?.popBackStack()
        }

        override fun onSettingsSaved() {
            // Uses the same action name as the running settings broadcast but sets no
            // includeWorkouts extra, so a receiver reading that extra gets its default value on
            // this path.
            val intent1 = Intent("runningSettingsEditedLB")
            LocalBroadcastManager.getInstance(this@SelectWorkoutContainerActivity).sendBroadcast(intent1)
            getCurrentFragment()?.popBackStack()
        }
    }

    /**
     * Holds the same paceCalculatorInput that is given to the running settings factory; that
     * shared object is how a saved pace reaches running settings.
     */
    private inner class RunningPaceCalculatorViewModelListener(
        private val paceCalculatorInput: DefaultPaceCalculatorUserInputProvider
    ) : RunningPaceCalculatorViewModel.Events {
        override fun onNavigateUp() {
            // Closing without saving logs the same ClickClose event as saving does.
            manager.trackEvent(ThresholdPaceCalculatorEvents.ClickClose)
            getCurrentFragment()?.popBackStack()
        }

        override fun onResultSaved(
            thresholdPace: Speed,
            duration5km: Duration?,
            duration10km: Duration?
        ) {
            manager.trackEvent(ThresholdPaceCalculatorEvents.ClickClose)
            // Emits the pace and the optional 5 km and 10 km times before the calculator is
            // popped, so the result is already in the shared provider when the screen goes away.
            paceCalculatorInput.emitUserInput(
                speed = thresholdPace,
                duration5km = duration5km,
                duration10km = duration10km
            )
            getCurrentFragment()?.popBackStack()
        }
    }

    private inner class RunningSettingsViewModelListener : RunningSettingsViewModel.Events {
        override fun onDismiss() {
            manager.trackEvent(RunningSettingsEvents.ClickClose)
            getCurrentFragment()?.popBackStack()
        }

        override fun onIncludeRunningWorkoutsChanged(includeWorkouts: Boolean) {
            // Logged as ClickClose, the same event as onDismiss, since this path also pops the
            // settings screen.
            manager.trackEvent(RunningSettingsEvents.ClickClose)

            // Carries the new toggle value under includeWorkouts; for example, turning running
            // workouts off broadcasts includeWorkouts=false.
            val intent1 = Intent("runningSettingsEditedLB").apply {
                putExtra("includeWorkouts", includeWorkouts)
            }
            LocalBroadcastManager.getInstance(this@SelectWorkoutContainerActivity).sendBroadcast(intent1)

            getCurrentFragment()?.popBackStack()
        }

        /**
         * Seeds the calculator with the 5 km and 10 km times that settings already knows; either
         * one may be null.
         */
        override fun onOpenPaceCalculator(duration5km: Duration?, duration10km: Duration?) {
            val frag =
                RunningPaceCalculatorFragment.newInstance(
                    duration5km = duration5km,
                    duration10km = duration10km
                )
            getCurrentFragment()?.pushAdd(frag)
        }
    }

    private inner class WorkoutsDetailViewModelListener : WorkoutsDetailViewModel.Events {
        override fun onNavigateBack() {
            getCurrentFragment()?.popBackStack()
        }

        override fun onSubscribeClick() {
            val intent1 =
                Intent(this@SelectWorkoutContainerActivity, SubscriptionsContainerActivity::class.java)
            // Started through the current fragment with request code 15555; if no fragment is
            // found, nothing opens.
            getCurrentFragment()?.startActivityForResultIfResolvable(intent = intent1, requestCode = 15555)
        }

        /**
         * This is the only path that ends the activity with RESULT_OK. No extras are set, so the
         * caller learns only that a workout was chosen.
         */
        override fun onWorkoutChosenForDate() {
            setResult(RESULT_OK)
            finish()
        }

        override fun onUpdateUserDetails(
            workoutExportMode: WorkoutExportMode,
            sportType: SportType,
            power: Power?,
            rate: HeartRate?
        ) {
            // Picks the screen for the missing export data. Because it is a when expression with
            // no else, it must cover every WorkoutExportMode. Example: HEART_RATE with RUNNING
            // opens heart-rate settings, while HEART_RATE with any other sport opens the athletic
            // profile heart-rate export screen, seeded with the given watts and heart rate.
            val newFragment: BaseFragment = when (workoutExportMode) {
                WorkoutExportMode.POWER -> {
                    // Both values may be null; power is reduced to whole watts before it is passed
                    // on.
                    AthleticProfileReviewFragment.newPowerExportInstance(
                        power?.wholeWatts,
                        rate?.value
                    )
                }

                WorkoutExportMode.HEART_RATE -> {
                    if (sportType == SportType.RUNNING) HeartRateSettingsFragment.newInstance()
                    else AthleticProfileReviewFragment.newHeartRateExportInstance(
                        power?.wholeWatts,
                        rate?.value
                    )
                }

                WorkoutExportMode.PACE -> {
                    RunningSettingsFragment.newInstance()
                }
            }
            getCurrentFragment()?.pushAdd(newFragment)
        }

        override fun onStartWorkout(workoutId: WorkoutId) {
            logger.logWarning("SelectWorkoutContainerActivity", "Selecting workout can't invoke onStartWorkout")
        }

        override fun onOpenExportToOther() {
            // Opens a fixed help page inside this app's web view container fragment, pushed like
            // any other screen.
            val frag =
                WebViewContainerFragment.create(
                    urlString = "https://support.example/hc/en-150/articles/4406891923601"
                )
            getCurrentFragment()?.pushFragment(frag)
        }

        override fun onConnectWahoo() {
            val intent1 = Intent(
                this@SelectWorkoutContainerActivity,
                WahooAuthContainerActivity::class.java
            )
            // Launched from the activity itself with no result expected, as are the Zwift, Garmin
            // and TrainingPeaks connections.
            startActivity(intent1)
        }

        override fun onOpenExplanation(sportType: SportType) {
            manager.trackEvent(WorkoutsEvents.ClickExplanation, WorkoutsKeys.From to "WorkoutDetail")
            val frag = WorkoutExplanationFragment.newInstance(
                type = if (sportType == SportType.RUNNING) {
                    WorkoutExplanationType.WORKOUT_DETAIL_RUNNING
                } else {
                    WorkoutExplanationType.WORKOUT_DETAIL_CYCLING
                }
            )
            getCurrentFragment()?.pushFragment(frag)
        }

        override fun onConnectZwift() {
            val intent1 = Intent(
                this@SelectWorkoutContainerActivity,
                ZwiftAuthContainerActivity::class.java
            )
            startActivity(intent1)
        }

        override fun onEditRunningSettings() {
            manager.trackEvent(WorkoutsEvents.ClickEdit)
            val newFragment: RunningSettingsFragment = RunningSettingsFragment.newInstance()
            getCurrentFragment()?.pushAdd(newFragment)
        }

        override fun onEditThresholds(power: Power?, rate: HeartRate?) {
            manager.trackEvent(WorkoutsEvents.ClickEdit)
            // Unlike onUpdateUserDetails, this always opens the athletic profile, whatever the
            // sport.
            val newFragment: AthleticProfileReviewFragment =
                AthleticProfileReviewFragment.newWorkoutDetailInstance(
                    power?.wholeWatts,
                    rate?.value
                )
            getCurrentFragment()?.pushAdd(newFragment)
        }

        override fun onConnectGarmin() {
            val intent1 =
                Intent(this@SelectWorkoutContainerActivity, GarminAuthContainerActivity::class.java)
            startActivity(intent1)
        }

        override fun onResumeWorkout() {
            // Logged only, as with onStartWorkout; nothing else happens.
            logger.logWarning("SelectWorkoutContainerActivity", "Selecting workout can't invoke onResumeWorkout")
        }

        override fun onShareWorkout(workoutId: WorkoutId) {
            manager.trackEvent(
                WorkoutsEvents.ClickShare,
                WorkoutsKeys.WorkoutId to workoutId.value.toString()
            )
            val baseUrl = "https://app.example/links/workouts"
            val workoutIdStr = workoutId.value.toString()

            // The link is built by Base64-encoding the UTF-8 text of the workout id. For example,
            // id 42 becomes the bytes of "42", whose Base64 form NDI= is put after a slash
            // following the base link.
            val workoutData = workoutIdStr.toByteArray(Charsets.UTF_8)

            val base64Encoded = Base64.encodeToString(
                workoutData,
                Base64.DEFAULT
            )

            val url = "$baseUrl/$base64Encoded"

            val shareMsgString = getString(R.string.Qb)

            // The shared text is the localized message, then a space, then the link.
            val shareText = "$shareMsgString $url"

            val shareIntent = Intent(
                Intent.ACTION_SEND
            )
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                shareText
            )
            shareIntent.setType("text/plain")
            // A chooser with no title wraps the plain-text send intent, so the user picks the
            // target app each time.
            getCurrentFragment()?.startActivityIfResolvable(
                intent = Intent.createChooser(
                    shareIntent,
                    null
                )
            )
        }

        override fun onConnectTrainingPeaks() {
            val intent1 = Intent(
                this@SelectWorkoutContainerActivity,
                TrainingPeaksAuthContainerActivity::class.java
            )
            startActivity(intent1)
        }
    }

    /**
     * LocalDate.parse expects ISO-8601 year-month-day text and throws DateTimeParseException for
     * any other format.
     */
    private fun readDateExtra(): LocalDate {
        return LocalDate.parse(
            intent.getStringExtra("dateKey")
        )
    }

    /**
     * Must run after setContentView, because both view lookups need the inflated layout.
     */
    private fun setupInitialFragment() {
        contentContainer =
            findViewById(R.id.U1)

        // After recreation, the restored back stack already holds the category list, and adding it
        // again would stack a second copy. On first launch the count is 0, and the list becomes
        // the only entry.
        if (supportFragmentManager.backStackEntryCount != 0) return
        val firstFragment = WorkoutCategoriesFragment()
        val ft =
            supportFragmentManager.beginTransaction()
        ft.add(
            R.id.y8,
            firstFragment
        )
        ft.addToBackStack(
            WorkoutCategoriesFragment::class.java.name
        )
        ft.commit()
    }

    /**
     * Looked up on every access rather than cached.
     */
    override val coordinatorLayout: CoordinatorLayout
        get() = findViewById(R.id.se)

    /**
     * Returns whatever fragment sits in container y8, the same container setupInitialFragment
     * fills; every listener navigates through this.
     */
    override fun getCurrentFragment(): BaseFragment? =
        supportFragmentManager.findFragmentById(R.id.y8) as? BaseFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.j)
        // Runs after super.onCreate has restored any saved fragments, so the back-stack check
        // inside it sees the restored state.
        setupInitialFragment()
    }

    // Registers the view model factories used by the fragments hosted in this activity
    private val defaultFactoryLazy = lazy {
        // Built the first time defaultViewModelProviderFactory is read, so the application and its
        // backend are touched only once the activity is attached. The factories and listeners then
        // last for this activity instance.
        val app = application.getJoinApplicationFromContext()
        JoinViewModelProviderFactory(app) { factories, app -> factories.apply {
            val backend = app.backend
            add(
                WorkoutsCategoriesViewModelProviderFactory(
                    workoutCategoryService = backend.workoutCategoryService,
                    userSubscriptionStatusProvider = SessionSubscriptionStatusProvider(),
                    isSubscribed = true,
                    listener = WorkoutsCategoriesViewModelListener()
                )
            )

            add(
                WorkoutsDetailViewModelProviderFactory(
                    database = app.database,
                    backend = backend,
                    exportEnabled = false,
                    listener = WorkoutsDetailViewModelListener()
                )
            )

            add(
                WorkoutCategoryDetailViewModelProviderFactory(
                    workoutCategoryService = backend.workoutCategoryService,
                    workoutDisclaimerStatusProvider = DefaultWorkoutDisclaimerStatusProvider(app),
                    showDisclaimer = false,
                    listener = WorkoutCategoryDetailViewModelListener()
                )
            )

            // A single instance serves both running factories below: running settings receives it,
            // and the calculator listener emits into it.
            val paceCalculatorInput = DefaultPaceCalculatorUserInputProvider()

            add(
                RunningSettingsViewModelProviderFactory(
                    runningSettingsService = backend.runningSettingsService,
                    isPreferredSystemMetricProvider = RunningSettingsSystemMetricProvider,
                    paceCalculatorUserInputProvider = paceCalculatorInput,
                    listener = RunningSettingsViewModelListener()
                )
            )

            add(
                RunningPaceCalculatorViewModelProviderFactory(
                    isPreferredSystemMetricProvider = RunningPaceCalculatorSystemMetricProvider,
                    listener = RunningPaceCalculatorViewModelListener(paceCalculatorInput = paceCalculatorInput)
                )
            )

            add(
                HeartRateSettingsViewModelProviderFactory(
                    athleticProfileService = backend.athleticProfileService,
                    listener = HeartRateSettingsViewModelListener()
                )
            )
        } }
    }

    /**
     * Activity-scoped ViewModelProvider lookups use this factory by default.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = defaultFactoryLazy.value

    companion object

}

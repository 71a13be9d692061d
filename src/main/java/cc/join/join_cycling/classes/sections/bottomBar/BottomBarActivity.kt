/*
 * Hosts four tab sections (smart training, training history, workouts, explore) behind a bottom
 * navigation bar and turns navigation events from their view models into screen changes.
 * BottomBarPresenter holds the tab state and per-tab back stacks, and it calls back into this
 * activity through BottomBarInterface. The lazy view model factory gives each feature factory a
 * listener from the inner classes below; each listener either pushes or pops a fragment in a tab
 * through the presenter or starts another activity. Lifecycle order matters: onCreate restores the
 * presenter and then handles the intent, onStart syncs the bar and installs its listeners, and
 * onRestoreInstanceState briefly swaps in refusing listeners. Shared mutable state is limited to
 * the presenter, the back-press timestamp and the pending feedback callback.
 */
package cc.join.join_cycling.classes.sections.bottomBar

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import cc.join.ArticleId
import cc.join.HeartRate
import cc.join.KeyActionType
import cc.join.MenstrualCycle
import cc.join.Power
import cc.join.Speed
import cc.join.SportType
import cc.join.TrainingDetailId
import cc.join.TrainingReadinessDetails
import cc.join.WorkoutCategoryId
import cc.join.WorkoutId
import cc.join.WorkoutScore
import cc.join.analytics.AthleticProfileEvents
import cc.join.analytics.KeyActionCompletedEvents
import cc.join.analytics.KeyActionCompletedKeys
import cc.join.analytics.SmartTrainingEvents
import cc.join.analytics.SmartTrainingKeys
import cc.join.analytics.ThresholdPaceCalculatorEvents
import cc.join.analytics.WorkoutPlayerEvents
import cc.join.analytics.WorkoutPlayerKeys
import cc.join.analytics.WorkoutsEvents
import cc.join.analytics.WorkoutsKeys
import cc.join.analytics.manager
import cc.join.backend.services.FeedbackTemplateService
import cc.join.features.athleticprofile.AthleticProfileViewModel
import cc.join.features.athleticprofile.AthleticProfileViewModelProviderFactory
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.backendOf
import cc.join.features.readiness.input.InputReadinessFragment
import cc.join.features.readiness.input.ReadinessViewModelProviderFactory
import cc.join.features.readiness.menstrual.MenstrualCycleFragment
import cc.join.features.readiness.menstrual.MenstrualCycleViewModelProviderFactory
import cc.join.features.running.pacecalculator.RunningPaceCalculatorFragment
import cc.join.features.running.pacecalculator.RunningPaceCalculatorViewModel
import cc.join.features.running.pacecalculator.RunningPaceCalculatorViewModelProviderFactory
import cc.join.features.running.settings.RunningSettingsFragment
import cc.join.features.running.settings.RunningSettingsViewModel
import cc.join.features.running.settings.RunningSettingsViewModelProviderFactory
import cc.join.features.settings.heartrate.HeartRateSettingsFragment
import cc.join.features.settings.heartrate.HeartRateSettingsViewModel
import cc.join.features.settings.heartrate.HeartRateSettingsViewModelProviderFactory
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModelProviderFactory
import cc.join.features.smarttraining.overview.UserProfileProvider
import cc.join.features.smarttraining.overview.UserStatusProvider
import cc.join.features.traininghistory.TrainingHistoryViewModel
import cc.join.features.traininghistory.TrainingHistoryViewModelProviderFactory
import cc.join.features.traininghistory.UserSubscriptionStatusProvider as TrainingHistoryUserSubscriptionStatusProvider
import cc.join.features.traininghistory.detail.TrainingHistoryDetailFragment
import cc.join.features.traininghistory.detail.TrainingHistoryDetailViewModel
import cc.join.features.traininghistory.detail.TrainingHistoryDetailViewModelProviderFactory
import cc.join.features.workouts.categories.UserSubscriptionStatusProvider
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
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.getJoinApplicationFromContext
import cc.join.join_cycling.classes.managers.DefaultBadgeStatusManager
import cc.join.join_cycling.classes.managers.DefaultLocaleManager
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSignInDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.sections.articles.ArticleDetailFragment
import cc.join.join_cycling.classes.sections.common.webViewContainer.WebViewContainerFragment
import cc.join.join_cycling.classes.sections.config.StartupMessageContainerActivity
import cc.join.join_cycling.classes.sections.createRide.CreateRouteContainerActivity
import cc.join.join_cycling.classes.sections.profileUser.ProfileFragment
import cc.join.join_cycling.classes.sections.settings.accountAuth.garmin.GarminAuthContainerActivity
import cc.join.join_cycling.classes.sections.settings.accountAuth.trainingpeaks.TrainingPeaksAuthContainerActivity
import cc.join.join_cycling.classes.sections.settings.accountAuth.wahoo.WahooAuthContainerActivity
import cc.join.join_cycling.classes.sections.settings.accountAuth.zwift.ZwiftAuthContainerActivity
import cc.join.join_cycling.classes.sections.settings.connectedAccounts.ConnectedAccountsFragment
import cc.join.join_cycling.classes.sections.settings.moreMenu.MoreMenuFragment
import cc.join.join_cycling.classes.sections.signIn.LoginContainerActivity
import cc.join.join_cycling.classes.sections.signIn.LoginContainerPresenter
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.AthleticProfileReviewFragment
import cc.join.join_cycling.classes.sections.smartTraining.congratulations.SmartTrainingCongratulationsContainerActivity
import cc.join.join_cycling.classes.sections.smartTraining.detail.SmartTrainingDetailFragment
import cc.join.join_cycling.classes.sections.smartTraining.feedback.helper.FeedbackFlowLauncherHelper
import cc.join.join_cycling.classes.sections.smartTraining.overview.DefaultMenstrualCycleReminderInteractor
import cc.join.join_cycling.classes.sections.smartTraining.overview.SmartTrainingOngoingWorkoutInteractor
import cc.join.join_cycling.classes.sections.softpaywall.SoftPaywallContainerActivity
import cc.join.join_cycling.classes.sections.subscriptions.SubscriptionsContainerActivity
import cc.join.join_cycling.classes.sections.workoutScore.explanation.WorkoutScoreExplanationDescriptionFragment
import cc.join.join_cycling.classes.sections.workouts.categories.detail.DefaultWorkoutDisclaimerStatusProvider
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.features.smarttraining.overview.DefaultNotificationPermissionInteractor
import cc.join.join_cycling.features.traininghistory.DefaultBadgeStatusProvider
import cc.join.join_cycling.viewmodelproviders.JoinViewModelProviderFactory
import cc.join.logging.logger
import cc.join.workoutplayer.cycling.WorkoutPlayerActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlin.time.Duration

/**
 * The overrides from getContext to getCurrentFragment are the view side that the presenter drives;
 * everything else is lifecycle handling or view model listeners.
 */
class BottomBarActivity : BaseActivity(), BottomBarInterface {
    companion object

    /**
     * Assigned in onCreate right after setContentView and read by most methods; it stays unset
     * when onCreate finishes the activity early.
     */
    private lateinit var bottomBar: BottomNavigationView

    /**
     * Wall-clock milliseconds of the last back press that showed the exit hint; 0 means no hint
     * has been shown yet, so the first press at a tab root can only show the hint.
     */
    private var lastBackPressTime = 0L

    /**
     * Built during construction with the activity as its view; tab selection, back stacks, badges
     * and login state are asked of it rather than kept here.
     */
    private val presenter = BottomBarPresenter(
        bottomBarView = this,
        signInDataProvider = DefaultSignInDataProvider(DefaultLocaleManager(this))
    )

    /**
     * Registered on each onStart and unregistered in onDestroy; it keeps the bar's visibility in
     * line with whichever fragment is currently on top.
     */
    private val fragmentLifecycleCallbacks = DefaultFragmentLifecycleCallbacks()

    /**
     * Set by onFeedbackTemplateSelected and run by handleLoginResult when the launched flow
     * returns RESULT_OK or 2453; any other result leaves it uninvoked.
     */
    private var pendingFlowCallback: (() -> Unit)? = null

    /**
     * Registered in a field initializer, so the registration happens before the activity reaches
     * the lifecycle state after which the Activity Result API refuses new registrations; in the
     * shown code it is launched only from onFeedbackTemplateSelected.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::handleLoginResult
    )

    /**
     * One instance is built with the activity and handed to the smart training overview factory,
     * so that view model works through this activity.
     */
    private val notificationPermissionInteractor = DefaultNotificationPermissionInteractor(activity = this)

    /**
     * This is lazy because Activity.application is only set once the activity is attached, and it
     * is still null while fields are initialized. The factory is built on the first
     * defaultViewModelProviderFactory read. Each add registers one view model factory.
     */
    private val viewModelProviderFactory by lazy {
        // The builder lambda receives the factory collection and the application; apply runs every
        // add on that collection and returns the same collection as the lambda's result.
        JoinViewModelProviderFactory(
            application.getJoinApplicationFromContext()
        ) { factories, app -> factories.apply {
            // Every service below comes from this one backend object of the application.
            val backend = app.backend

            // Workouts
            add(
                WorkoutsCategoriesViewModelProviderFactory(
                    workoutCategoryService = backend.workoutCategoryService,
                    userSubscriptionStatusProvider = object : UserSubscriptionStatusProvider {
                        // The session is read on each call instead of once when the factory is
                        // built, so a subscription that becomes active later is reported.
                        override fun isSubscribed(): Boolean =
                            DefaultSessionManager.isSubscriptionActive
                    },
                    isSubscribed = false,
                    listener = WorkoutsCategoriesViewModelListener()
                )
            )
            // Export is enabled here, and the export-related events are handled in
            // WorkoutsDetailViewModelListener, which opens settings screens or the connect-account
            // activities.
            add(
                WorkoutsDetailViewModelProviderFactory(
                    database = app.database,
                    backend = backend,
                    exportEnabled = true,
                    listener = WorkoutsDetailViewModelListener()
                )
            )
            // The disclaimer provider gets the application as its context, not the activity.
            add(
                WorkoutCategoryDetailViewModelProviderFactory(
                    workoutCategoryService = backend.workoutCategoryService,
                    workoutDisclaimerStatusProvider = DefaultWorkoutDisclaimerStatusProvider(
                        context = app
                    ),
                    showDisclaimer = true,
                    listener = WorkoutCategoryDetailViewModelListener()
                )
            )

            // Training History
            add(
                TrainingHistoryViewModelProviderFactory(
                    trainingHistoryService = backend.trainingHistoryService,
                    userSubscriptionStatusProvider = object : TrainingHistoryUserSubscriptionStatusProvider {
                        // This is a different provider interface from the workouts one, brought in
                        // under an import alias, but it also reads the session live on every call.
                        override fun isSubscriptionActive(): Boolean =
                            DefaultSessionManager.isSubscriptionActive
                    },
                    listener = TrainingHistoryViewModelListener()
                )
            )

            // The detail listener turns deletions, score taps and feedback template choices into
            // tab navigation or a launch through resultLauncher.
            add(
                TrainingHistoryDetailViewModelProviderFactory(
                    trainingHistoryDetailService = backend.trainingHistoryDetailService,
                    feedbackTemplateService = backend.feedbackTemplateService,
                    activityDismissService = backend.activityDismissService,
                    listener = TrainingHistoryDetailViewModelListener()
                )
            )

            // Smart training
            add(
                ReadinessViewModelProviderFactory(
                    trainingReadinessService = backend.trainingReadinessService
                )
            )

            // Like the readiness factory above it, this one gets no listener, so its view model
            // sends no events to this activity.
            add(
                MenstrualCycleViewModelProviderFactory(
                    menstrualCycleService = backend.menstrualCycleService
                )
            )

            // The metric lambda is evaluated whenever the view model asks, so it follows the
            // current setting; the constant false beside it is a separate argument.
            add(
                AthleticProfileViewModelProviderFactory(
                    athleticProfileService = backend.athleticProfileService,
                    featureSettingService = backend.featureSettingService,
                    isPreferredSystemMetricProvider = { FormatUtils.isMetricSystem() },
                    isMetricSystem = false,
                    listener = AthleticProfileViewModelListener()
                )
            )
            // A single instance goes to both factories below: the pace calculator listener emits
            // saved results into it, and the running settings factory is handed that same object,
            // which links a calculator result to running settings.
            val paceProvider = DefaultPaceCalculatorUserInputProvider()
            add(
                RunningSettingsViewModelProviderFactory(
                    runningSettingsService = backend.runningSettingsService,
                    isPreferredSystemMetricProvider = { FormatUtils.isMetricSystem() },
                    paceCalculatorUserInputProvider = paceProvider,
                    listener = RunningSettingsViewModelListener()
                )
            )
            // This factory has no service; the shared paceProvider is passed through its listener,
            // not as a factory argument.
            add(
                RunningPaceCalculatorViewModelProviderFactory(
                    isPreferredSystemMetricProvider = { FormatUtils.isMetricSystem() },
                    listener = RunningPaceCalculatorViewModelListener(paceProvider)
                )
            )

            // Heart rate settings reuses the athletic profile service, and its saved event sends
            // the same broadcast action as running settings.
            add(
                HeartRateSettingsViewModelProviderFactory(
                    athleticProfileService = backend.athleticProfileService,
                    listener = HeartRateSettingsViewModelListener()
                )
            )

            // This is the largest factory; its status, profile and badge inputs are objects that
            // read DefaultSessionManager or preferences each time they are queried.
            add(
                SmartTrainingOverviewViewModelProviderFactory(
                    smartTrainingOverviewService = backend.smartTrainingOverviewService,
                    articleService = backend.articleService,
                    memberGetMemberService = backend.memberGetMemberService,
                    userStatusProvider = object : UserStatusProvider {
                        // Read on each access, so logging in or out shows up without rebuilding
                        // the factory.
                        override val isLoggedIn: Boolean
                            get() = DefaultSessionManager.isLoggedIn

                        // Returns null when there is no current subscription or it has no trial; a
                        // trial whose nrOfDaysToExpiration is null becomes TrialStatus(0).
                        override val trialStatus: UserStatusProvider.TrialStatus?
                            get() {
                                val trial = DefaultSessionManager.currentSubscription_?.trial
                                    ?: return null
                                return UserStatusProvider.TrialStatus(trial.nrOfDaysToExpiration ?: 0)
                            }
                        override val isSubscribed: Boolean
                            get() = DefaultSessionManager.isSubscriptionActive
                    },
                    ongoingWorkoutInteractor = SmartTrainingOngoingWorkoutInteractor(
                        database = app.database
                    ),
                    menstrualCycleReminderInteractor = DefaultMenstrualCycleReminderInteractor(
                        preferences = PreferenceManager.getDefaultSharedPreferences(this@BottomBarActivity),
                        athleticProfileService = backend.athleticProfileService,
                        featureSettingService = backend.featureSettingService
                    ),
                    badgeStatusProvider = DefaultBadgeStatusProvider(context = this@BottomBarActivity),
                    userProfileProvider = object : UserProfileProvider {
                        // Returns an empty string, not null, when no user is signed in or the user
                        // has no display name; the avatar URL below follows the same rule.
                        override fun getDisplayName(): String =
                            DefaultSessionManager.getCurrentUser()?.getDisplayName() ?: ""

                        override fun getAvatarUrl(): String =
                            DefaultSessionManager.getCurrentUser()?.getThumbnailUrl() ?: ""
                    },
                    keyActionsService = backend.keyActionsService,
                    notificationPermissionInteractor = notificationPermissionInteractor,
                    listener = SmartTrainingOverviewViewModelListener()
                )
            )
        } }
    }

    /**
     * Any view model created through the default provider of this activity or its fragments goes
     * through the lazy factory, and the first read here is what builds it.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = viewModelProviderFactory

    /**
     * Gives the presenter a context without it keeping its own reference to the activity.
     */
    override fun getContext(): Context = this

    /**
     * Opens login in create-account mode by passing the enum ordinal, and carries the attempt JSON
     * along unchanged.
     */
    override fun showLoginAttempt(loginAttemptJsonString: String) {
        val intent = Intent(this@BottomBarActivity, LoginContainerActivity::class.java)
        intent.putExtra(
            "containerTypeKey", LoginContainerPresenter.Companion.ContainerType.CREATE_ACCOUNT.ordinal
        )
        intent.putExtra("loginAttemptKey", loginAttemptJsonString)
        // onActivityResult matches this request code and then moves the bar to the smart training
        // tab, whatever the result code is.
        this@BottomBarActivity.startActivityForResult(intent, 18053)
    }

    /**
     * A count above zero shows a numbered badge on the tab's menu item, and zero or less removes
     * it; for example, count 3 on TRAINING_HISTORY shows 3 on that tab, and a later call with 0
     * clears it.
     */
    override fun showTabBadge(count: Int, tabSection: TabSection) {
        val tabResId = presenter.getTabResId(tabSection)

        if (count > 0) {
            bottomBar.getOrCreateBadge(tabResId).run {
                setNumber(count)
                backgroundColor = ContextCompat.getColor(JOINApplication.appContext, R.color.badge_background)
            }
        } else {
            bottomBar.removeBadge(tabResId)
        }
    }

    /**
     * Uses request code 15353, which openGpxImport also uses; onActivityResult handles both the
     * same way.
     */
    override fun openLoginScreen(hasAuthorizationError: Boolean) {
        val intent = Intent(this, LoginContainerActivity::class.java)
        intent.putExtra(
            "hasUserAuthorizationError", hasAuthorizationError
        )
        this.startActivityForResult(intent, 15353)
    }

    /**
     * Returns the container fragment that hosts the tab, not the visible screen inside it, and
     * null when that container has not been added yet.
     */
    override fun getTabFragment(tabSection: TabSection): Fragment? = when (tabSection) {
        TabSection.SMART_TRAINING -> supportFragmentManager.findFragmentById(R.id.smart_training_container)
        TabSection.TRAINING_HISTORY -> supportFragmentManager.findFragmentById(R.id.training_history_container)
        TabSection.WORKOUTS -> supportFragmentManager.findFragmentById(R.id.workouts_container)
        TabSection.EXPLORE -> supportFragmentManager.findFragmentById(R.id.explore_container)
    }

    /**
     * A null body falls back to the default dialog message; with a null listener the OK button
     * only dismisses, since AlertDialog buttons close the dialog themselves.
     */
    override fun showDialog(title: String?, body: String?, listener: DialogInterface.OnClickListener?) {
        val alert = AlertDialog.Builder(this)
        alert.setTitle(title)
        alert.setMessage(body ?: JOINApplication.appContext.getString(R.string.default_dialog_message))
        alert.setCancelable(true)
        alert.setPositiveButton(R.string.ok, listener)

        val alertDialog = alert.create()
        alertDialog.show()
    }

    override fun showStartupMessage(startupMessageString: String) {
        val intent = Intent(this@BottomBarActivity, StartupMessageContainerActivity::class.java)
        intent.putExtra("startupMessage", startupMessageString)
        this@BottomBarActivity.startActivity(intent)
    }

    /**
     * Any fragment whose isKeyboardAware is true keeps the bar hidden even when the keyboard is
     * closed.
     */
    override fun setKeyboardOpen(open: Boolean) {
        // The bar is hidden while the keyboard is open or when the current fragment hides it
        setBottomBarVisible(!(open || getCurrentFragment()?.isKeyboardAware() == true))
    }

    /**
     * Setting selectedItemId triggers the bar's item-selected listener, so the fragment swap and
     * the presenter update happen in onBottomNavItemSelected, not here.
     */
    override fun selectTab(tabSection: TabSection) {
        val tabResId = presenter.getTabResId(tabSection)
        bottomBar.selectedItemId = tabResId
    }

    /**
     * The URI travels as a Parcelable extra; request code 15353 sends it through the same result
     * handling as the login screen.
     */
    override fun openGpxImport(gpxUri: Uri) {
        val intent = Intent(this, CreateRouteContainerActivity::class.java)
        intent.putExtra("gpxURIKey", gpxUri)
        this.startActivityForResult(intent, 15353)
    }

    /**
     * Looked up each time it is read instead of being cached.
     */
    override val coordinatorLayout: CoordinatorLayout get() = findViewById(R.id.coordinator_layout)

    /**
     * Looks one level inside the selected tab's container: the container's root view id is used as
     * the id in its child fragment manager. The result is null if the container is missing, its
     * view does not exist yet, or the child is not a BaseFragment.
     */
    override fun getCurrentFragment(): BaseFragment? {
        val fragment = getTabFragment(presenter.getSelectedTab())
        return fragment?.view?.let {
            fragment.childFragmentManager.findFragmentById(it.id) as? BaseFragment
        }
    }

    /**
     * Only request codes 15353 and 18053 are handled here; the others started in this class, 15555
     * and 12200, reach only the super call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 15353) {
            presenter.setLoginInProgress(false) // sign-in closed: a later refusal opens it again
            // Putting back the presenter's remembered tab fires the selection listener again, so
            // the tab fragment is shown once the login or import screen closes.
            bottomBar.selectedItemId = presenter.selectedTabResId
        } else if (requestCode == 18053) {
            // Whatever the create-account screen returns, the bar goes back to smart training.
            bottomBar.selectedItemId = R.id.tab_smart_training
        }
    }

    /**
     * When the base activity disallows back navigation, the press is consumed and nothing happens.
     */
    override fun onBackPressed() {
        if (!isBackNavigationAllowed()) return
        // Exit logic
        val count = presenter.getTabBackStackCount(bottomBar.selectedItemId)
        // if fragment is the first pushed exit otherwise pop
        if (count > 1) {
            // pop fragment
            presenter.popTabBackStack(bottomBar.selectedItemId)
        } else if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            finish()
        } else {
            val msg = getString(R.string.press_back_again_to_exit)
            showSnackbar(msg)
            lastBackPressTime = System.currentTimeMillis()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so the window and the inflated layout use it.
        setTheme(R.style.app_theme)
        super.onCreate(savedInstanceState)
        // A second home, which the system starts over the app's task for a link, a push or the icon when the task's
        // intent is another, closes: the running home takes a link or push as the push's own intent has it (the
        // screens above it closed), and the icon leaves the task as it was left. Finished first, so it is not the
        // home that CLEAR_TOP finds; one that CLEAR_TOP brought found no home in the task, and stays.
        if (!isTaskRoot && intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP == 0) {
            finish()
            if (!intent.hasCategory(Intent.CATEGORY_LAUNCHER)) startActivity(Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
            // Returning before setContentView leaves bottomBar unset; finishing inside onCreate
            // makes the system go straight to onDestroy, which only touches the presenter and the
            // fragment callbacks, so no unset field is read.
            return
        }
        setContentView(R.layout.activity_bottom_bar)

        bottomBar = findViewById(R.id.bottom_navigation_view)
        // Both items are made visible in code, regardless of their state in the menu resource.
        bottomBar.menu.findItem(R.id.tab_explore).isVisible = true
        bottomBar.menu.findItem(R.id.tab_training_history).isVisible = true

        // The presenter's state is restored first so that the intent is then applied on top of the
        // restored tabs and not overwritten by them.
        if (savedInstanceState != null) {
            presenter.restoreState(savedInstanceState)
        }
        presenter.handleIntentData(intent)
    }

    override fun onDestroy() {
        // The presenter is released and the callbacks are unregistered before super, while the
        // fragment manager is still usable.
        presenter.release()
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks)
        super.onDestroy()
    }

    /**
     * An instance that is already running gets here when the copy started in onCreate reaches it
     * with CLEAR_TOP and SINGLE_TOP.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        presenter.handleNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        presenter.updateTabVisibilityOff()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // This runs after onStart has installed the real listeners; during the super call, which
        // restores the view hierarchy, any selection is refused and any reselection ignored, so
        // restoring cannot drive the presenter.
        bottomBar.setOnItemSelectedListener { item -> rejectItemSelection(item) }
        bottomBar.setOnItemReselectedListener { item -> ignoreItemReselection(item) }
        super.onRestoreInstanceState(savedInstanceState)
        // Ensure fragment visibility is in sync with restored selection
        showTabFragment(bottomBar.selectedItemId)
        // The real listeners go back only after the restored item's fragment has been shown.
        setupNavigationListeners()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The presenter is told only after the fragment manager has resumed the fragments, so it
        // can rely on them being in place.
        presenter.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Presenter state is written before super so it is saved in the same bundle that onCreate
        // and onRestoreInstanceState read later.
        presenter.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        syncBottomBarSelection()
        // The true flag also reports fragments nested in the tab containers' child managers, which
        // is where pushed screens are placed.
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true)
    }

    /**
     * A public hook for other code to reset the smart training tab through the presenter.
     */
    fun refreshPresenter() {
        presenter.resetSmartTrainingTab()
    }

    fun setBottomBarVisible(visible: Boolean) {
        // GONE, not INVISIBLE, so the bar also stops taking layout space.
        bottomBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * resultLauncher's callback, used for the feedback flow. Both handled codes run the pending
     * callback, refresh the training history and broadcast the change; 2453 also pops the history
     * tab to its root before refreshing. Any other result does nothing.
     */
    private fun handleLoginResult(result: ActivityResult) {
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                pendingFlowCallback?.invoke()
                presenter.refreshTrainingHistory()
                broadcastTrainingHistoryUpdate()
            }

            2453 -> {
                pendingFlowCallback?.invoke()
                presenter.popToTrainingHistoryRoot()
                presenter.refreshTrainingHistory()
                broadcastTrainingHistoryUpdate()
            }
        }
    }

    /**
     * Returning false makes the bar refuse the selection and keep its current item.
     */
    private fun rejectItemSelection(item: MenuItem) = false
    private fun ignoreItemReselection(item: MenuItem) { }

    /**
     * The nested back stack flag is updated before the local broadcast, so receivers in this
     * process see it already set.
     */
    private fun broadcastTrainingHistoryUpdate() {
        presenter.updateNestedBackStackFlag()
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("trainingHistoryItemUpdatedLB"))
    }

    // region Setup navigation

    private fun setupNavigationListeners() {
        bottomBar.setOnItemSelectedListener { item -> onBottomNavItemSelected(item) }
        bottomBar.setOnItemReselectedListener { item -> onBottomNavItemReselected(item) }
    }

    /**
     * The outgoing screen is paused before presenter.selectTab, since getCurrentFragment still
     * resolves through the old tab; returning true lets the bar accept the new item.
     */
    private fun onBottomNavItemSelected(item: MenuItem): Boolean {
        getCurrentFragment()?.pauseFragment()
        showTabFragment(item.itemId)
        presenter.selectTab(item.itemId)
        return true
    }

    /**
     * Reselecting the current tab is passed to the presenter with the bar's current item id.
     */
    private fun onBottomNavItemReselected(item: MenuItem) {
        presenter.onTabReselected(bottomBar.selectedItemId)
    }

    /**
     * When the bar and the presenter disagree, the bar is moved to the presenter's tab, which
     * fires the listener installed just above; for example, a bar on workouts with the presenter
     * on smart training ends on smart training. When they agree, the presenter is told directly,
     * because selecting the same item would not fire the listener.
     */
    private fun syncBottomBarSelection() {
        setupNavigationListeners()

        val tabSection = presenter.tabSectionForResId(bottomBar.selectedItemId)
        if (tabSection != presenter.getSelectedTab()) {
            bottomBar.selectedItemId = presenter.getTabResId(presenter.getSelectedTab())
        } else {
            presenter.selectTab(bottomBar.selectedItemId)
        }
    }

    /**
     * Nothing changes unless all four containers exist, since any missing container returns early.
     */
    private fun showTabFragment(tabResId: Int) {
        val smartTrainingFragment = supportFragmentManager.findFragmentById(R.id.smart_training_container) ?: return
        val trainingHistoryFragment = supportFragmentManager.findFragmentById(R.id.training_history_container) ?: return
        val workoutsFragment = supportFragmentManager.findFragmentById(R.id.workouts_container) ?: return
        val exploreFragment = supportFragmentManager.findFragmentById(R.id.explore_container) ?: return

        // One transaction shows one container and hides the other three, so visibility changes all
        // at once; an id that matches no tab commits an empty transaction.
        val transaction = supportFragmentManager.beginTransaction()
        if (tabResId == R.id.tab_smart_training) {
            // smart training
            transaction.show(smartTrainingFragment)
            transaction.hide(trainingHistoryFragment)
            transaction.hide(workoutsFragment)
            transaction.hide(exploreFragment)
        } else if (tabResId == R.id.tab_training_history) {
            // training history
            transaction.hide(smartTrainingFragment)
            transaction.show(trainingHistoryFragment)
            transaction.hide(workoutsFragment)
            transaction.hide(exploreFragment)
        } else if (tabResId == R.id.tab_workouts) {
            // workouts
            transaction.hide(smartTrainingFragment)
            transaction.hide(trainingHistoryFragment)
            transaction.show(workoutsFragment)
            transaction.hide(exploreFragment)
        } else if (tabResId == R.id.tab_explore) {
            // explore
            transaction.hide(smartTrainingFragment)
            transaction.hide(trainingHistoryFragment)
            transaction.hide(workoutsFragment)
            transaction.show(exploreFragment)
        }
        try {
            transaction.commit()
        } catch (_: Exception) { }
    }

    // endregion

    private inner class DefaultFragmentLifecycleCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
        /**
         * Fires for every fragment attached anywhere in the tree, but the visibility comes from
         * the current top screen and not from the attached fragment f. Unlike setKeyboardOpen,
         * this ignores the keyboard.
         */
        override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
            getCurrentFragment()?.let { setBottomBarVisible(visible = !it.isKeyboardAware()) }
        }

        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            getCurrentFragment()?.let { setBottomBarVisible(visible = !it.isKeyboardAware()) }
        }
    }

    /**
     * Each of its events navigates inside the smart training tab.
     */
    inner class AthleticProfileViewModelListener : AthleticProfileViewModel.Events {

        override fun onProfileSaved() {
            // Saving counts both as a completed key action and as a close, so two events are
            // tracked.
            manager.trackEvent(KeyActionCompletedEvents.Completed, KeyActionCompletedKeys.KeyAction to "athletic_profile")
            manager.trackEvent(AthleticProfileEvents.ClickClose)

            // The broadcast is sent before the pop, so listeners learn about the change while the
            // profile screen is still on the stack.
            LocalBroadcastManager.getInstance(this@BottomBarActivity).sendBroadcast(Intent("athleticProfileEditedLB"))

            presenter.popTabFragment(TabSection.SMART_TRAINING)
        }

        override fun onClose() {
            manager.trackEvent(AthleticProfileEvents.ClickClose)

            presenter.popTabFragment(TabSection.SMART_TRAINING)
        }

        override fun onExplanationClicked() {
            val fragment = WorkoutExplanationFragment.newInstance(WorkoutExplanationType.ATHLETIC_PROFILE)
            presenter.showFragmentInTab(fragment, TabSection.SMART_TRAINING)
        }

        override fun onRunningSettingsClicked() {
            manager.trackEvent(AthleticProfileEvents.ClickRunning)

            val fragment = RunningSettingsFragment.create()
            presenter.showFragmentInTab(fragment, TabSection.SMART_TRAINING)
        }
    }

    /**
     * Saving sends the same runningSettingsEditedLB action as running settings, but without the
     * includeWorkouts extra.
     */
    inner class HeartRateSettingsViewModelListener : HeartRateSettingsViewModel.Events {
        override fun onSettingsSaved() {
            LocalBroadcastManager.getInstance(this@BottomBarActivity).sendBroadcast(Intent("runningSettingsEditedLB"))

            presenter.popTabFragment(TabSection.SMART_TRAINING)
        }

        override fun onSettingsDismissed() {
            presenter.popTabFragment(TabSection.SMART_TRAINING)
        }
    }

    inner class RunningSettingsViewModelListener : RunningSettingsViewModel.Events {
        override fun onDismiss() {
            presenter.popTabFragment(TabSection.SMART_TRAINING)
        }

        /**
         * Receivers read the new setting from the includeWorkouts extra; afterwards the settings
         * screen is popped as it is in onDismiss.
         */
        override fun onIncludeRunningWorkoutsChanged(includeRunningWorkouts: Boolean) {
            val localBroadcastManager = LocalBroadcastManager.getInstance(this@BottomBarActivity)
            val intent = Intent("runningSettingsEditedLB").apply {
                putExtra("includeWorkouts", includeRunningWorkouts)
            }
            localBroadcastManager.sendBroadcast(intent)

            presenter.popTabFragment(TabSection.SMART_TRAINING)
        }

        override fun onOpenPaceCalculator(vo2Max: Duration?, gap: Duration?) {
            presenter.showFragmentInTab(
                fragment = RunningPaceCalculatorFragment.newInstance(
                    duration5km = vo2Max,
                    duration10km = gap
                ),
                tabSection = TabSection.SMART_TRAINING
            )
        }
    }

    /**
     * Keeps the same DefaultPaceCalculatorUserInputProvider that the running settings factory got,
     * which is how calculator results reach that side.
     */
    inner class RunningPaceCalculatorViewModelListener(
        private val userInputProvider: DefaultPaceCalculatorUserInputProvider
    ) : RunningPaceCalculatorViewModel.Events {
        override fun onNavigateUp() {
            manager.trackEvent(ThresholdPaceCalculatorEvents.ClickClose)
            presenter.popTabFragment(TabSection.SMART_TRAINING)
        }

        /**
         * The result is emitted into the shared provider before the calculator leaves the stack,
         * and both the save and the close path track the same close event.
         */
        override fun onResultSaved(thresholdPace: Speed, gap: Duration?, vo2Max: Duration?) {
            manager.trackEvent(ThresholdPaceCalculatorEvents.ClickClose)
            userInputProvider.emitUserInput(
                thresholdPace,
                gap,
                vo2Max
            )
            presenter.popTabFragment(TabSection.SMART_TRAINING)
        }
    }

    inner class SmartTrainingOverviewViewModelListener : SmartTrainingOverviewViewModel.Events {
        /**
         * Sends the key action's apiName under the KeyAction key with the overview click event.
         */
        private fun trackKeyAction(keyActionType: KeyActionType) {
            manager.trackEvent(
                SmartTrainingEvents.SmartTrainingOverviewClickKeyAction,
                mapOf(SmartTrainingKeys.KeyAction to keyActionType.apiName)
            )
        }

        /**
         * A chooser with a null title, so the user picks the app that receives the plain-text
         * invite.
         */
        override fun onInviteLinkShared(message: String) {
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                putExtra(Intent.EXTRA_TEXT, message)
                type = "text/plain"
            }
            startActivity(Intent.createChooser(shareIntent, null))
        }

        override fun onArticleClicked(articleId: ArticleId) {
            val fragment = ArticleDetailFragment.newInstance(
                id = articleId,
                articleService = this@BottomBarActivity.backendOf().articleService,
                from = ArticleDetailFragment.From.Feed
            )
            presenter.showFragmentInTab(fragment, TabSection.SMART_TRAINING)
        }

        /**
         * Only the local session and badges are cleared and logoutLB is broadcast; this method
         * itself does no navigation.
         */
        override fun onLogout() {
            DefaultSessionManager.clearSession()
            DefaultBadgeStatusManager.clearBadges()
            val localBroadcastManager = LocalBroadcastManager.getInstance(this@BottomBarActivity)
            localBroadcastManager.sendBroadcast(Intent("logoutLB"))
        }

        /**
         * offerIndex is passed on unchanged as the soft paywall's initialIndex extra.
         */
        override fun onKeyActionClicked(offerIndex: Int, keyActionType: KeyActionType) {
            trackKeyAction(keyActionType)

            val intent = Intent(this@BottomBarActivity, SoftPaywallContainerActivity::class.java)
            intent.putExtra("initialIndex", offerIndex)
            startActivity(intent)
        }

        override fun onTrainingPlanCompleted() {
            // onActivityResult does not match request code 12200, so the result is not acted on
            // here.
            this@BottomBarActivity.startActivityForResult(
                Intent(this@BottomBarActivity, SmartTrainingCongratulationsContainerActivity::class.java),
                12200
            )
        }

        override fun onInviteClicked() {
            val fragment = ProfileFragment.newInstance(
                profileId = DefaultSessionManager.currentUserId
            )
            presenter.showFragmentInTab(
                fragment = fragment,
                tabSection = TabSection.SMART_TRAINING
            )
        }

        override fun onGiveFeedbackClicked() {
            val fragment = SmartTrainingDetailFragment.createWithOptions(
                showFeedback = true,
                context = this@BottomBarActivity
            )
            presenter.showFragmentInTab(fragment, TabSection.SMART_TRAINING)
        }

        override fun onUpgradeClicked() {
            // Request code 15555 is not matched in onActivityResult either.
            this@BottomBarActivity.startActivityForResult(Intent(this@BottomBarActivity, SubscriptionsContainerActivity::class.java), 15555)
        }

        override fun onMenstrualCycleSelected(menstrualCycle: MenstrualCycle) {
            val fragment = MenstrualCycleFragment.newInstance(menstrualCycle)
            presenter.showFragmentInTab(fragment, TabSection.SMART_TRAINING)
        }

        override fun onResumeWorkoutClicked() {
            WorkoutPlayerActivity.launch(this@BottomBarActivity)
        }

        /**
         * Both recovery score and soreness must be present; if either is null, nothing is opened.
         */
        override fun onReadinessDetailsClicked(trainingReadinessDetails: TrainingReadinessDetails) {
            val recoveryScore = trainingReadinessDetails.recoveryScore ?: return
            val soreness = trainingReadinessDetails.soreness ?: return
            val fragment = InputReadinessFragment.create(recoveryScore, soreness)
            presenter.showFragmentInTab(fragment, TabSection.SMART_TRAINING)
        }

        override fun onOpenTrainingDetail() {
            val fragment = SmartTrainingDetailFragment.create(context = this@BottomBarActivity)
            presenter.showFragmentInTab(fragment, TabSection.SMART_TRAINING)
        }

        override fun onSettingsClicked() {
            val fragment = MoreMenuFragment.newInstance(context = this@BottomBarActivity)
            presenter.showFragmentInTab(fragment, TabSection.SMART_TRAINING)
        }

        override fun onOpenWebPage(workoutUrl: String) {
            val fragment = WebViewContainerFragment.create(workoutUrl)
            presenter.showFragmentInTab(fragment, TabSection.SMART_TRAINING)
        }
    }

    /**
     * Navigates inside the training history tab.
     */
    inner class TrainingHistoryDetailViewModelListener : TrainingHistoryDetailViewModel.Events {
        override fun onNavigateBack() {
            presenter.popTabFragment(TabSection.TRAINING_HISTORY)
        }

        /**
         * Does the same as a 2453 feedback result, minus the pending callback: pop to the root,
         * refresh, then broadcast.
         */
        override fun onActivityDeleted() {
            presenter.popToTrainingHistoryRoot()
            presenter.refreshTrainingHistory()
            broadcastTrainingHistoryUpdate()
        }

        override fun onScoreSelected(workoutScore: WorkoutScore) {
            val fragment = WorkoutScoreExplanationDescriptionFragment.newInstance(workoutScore)
            presenter.showFragmentInTab(fragment = fragment, tabSection = TabSection.TRAINING_HISTORY)
        }

        override fun onFeedbackTemplateSelected(
            feedbackTemplate: FeedbackTemplateService.FeedbackTemplate,
            onFeedbackFlowCompleted: () -> Unit
        ) {
            // The callback is stored first because the helper only builds the intent; the result
            // arrives later in handleLoginResult, which runs it.
            pendingFlowCallback = onFeedbackFlowCompleted
            FeedbackFlowLauncherHelper.openFeedbackFromTemplate(feedbackTemplate) {
                resultLauncher.launch(it)
            }
        }

        override fun onOpenActivitySource(activitySourceUrl: String) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(activitySourceUrl))
            startActivity(intent)
        }
    }

    /**
     * Navigates inside the training history tab or opens subscriptions with the shared request
     * code 15555.
     */
    inner class TrainingHistoryViewModelListener : TrainingHistoryViewModel.Events {
        // The no-subscription view's action: adding feedback needs a subscription.
        override fun onSubscribeClick() {
            val intent = Intent(this@BottomBarActivity, SubscriptionsContainerActivity::class.java)
            this@BottomBarActivity.startActivityForResult(intent, 15555)
        }

        override fun onActivityClick(detailId: TrainingDetailId) {
            val fragment =  TrainingHistoryDetailFragment.newInstance(detailId)
            presenter.showFragmentInTab(fragment = fragment, tabSection = TabSection.TRAINING_HISTORY)
        }

        // The empty history's action: activities arrive once an account is connected.
        override fun onConnectAccountsClick() {
            presenter.showFragmentInTab(fragment = ConnectedAccountsFragment.newInstance(), tabSection = TabSection.TRAINING_HISTORY)
        }
    }

    /**
     * Pushes and pops screens in the workouts tab.
     */
    inner class WorkoutCategoryDetailViewModelListener : WorkoutCategoryDetailViewModel.Events {
        override fun onBackClick() {
            presenter.popTabFragment(TabSection.WORKOUTS)
        }

        override fun onWorkoutClick(workoutId: WorkoutId) {
            val fragment = WorkoutDetailFragment.newInstance(workoutId)
            presenter.showFragmentInTab(fragment = fragment, tabSection = TabSection.WORKOUTS)
        }
    }

    inner class WorkoutsCategoriesViewModelListener : WorkoutsCategoriesViewModel.Events {
        override fun onNavigateBack() { /* Nothing to do here */
        }

        /**
         * Opens the same workout detail screen as the category detail listener, in the same tab.
         */
        override fun onWorkoutClick(workoutId: WorkoutId) {
            val fragment = WorkoutDetailFragment.newInstance(workoutId)
            presenter.showFragmentInTab(fragment = fragment, tabSection = TabSection.WORKOUTS)
        }

        override fun onSubscribeClick() {
            val intent = Intent(this@BottomBarActivity, SubscriptionsContainerActivity::class.java)
            this@BottomBarActivity.startActivityForResult(intent, 15555)
        }

        override fun onCategoryClick(workoutCategoryId: WorkoutCategoryId, sportType: SportType) {
            // The category id is tracked as the text of its numeric value.
            manager.trackEvent(WorkoutsEvents.ClickCategoryList, WorkoutsKeys.CategoryId to workoutCategoryId.value.toString())

            val fragment =  WorkoutCategoryDetailFragment.newInstance(workoutCategoryId, sportType)
            presenter.showFragmentInTab(fragment = fragment, tabSection = TabSection.WORKOUTS)
        }
    }

    /**
     * Handles the workout detail screen's events; settings screens it opens are pushed inside the
     * workouts tab, not the smart training tab.
     */
    inner class WorkoutsDetailViewModelListener : WorkoutsDetailViewModel.Events {
        override fun onNavigateBack() {
            presenter.popTabFragment(TabSection.WORKOUTS)
        }

        override fun onSubscribeClick() {
            val intent = Intent(this@BottomBarActivity, SubscriptionsContainerActivity::class.java)
            this@BottomBarActivity.startActivityForResult(intent, 15555)
        }

        override fun onWorkoutChosenForDate() {
            // User is only viewing workouts, can't triggers this event
            logger.logDebug("BottomBarActivity", "Viewing workouts can't invoke onChooseWorkout")
        }

        /**
         * The choice table is: POWER opens the power export review, HEART_RATE opens heart rate
         * settings for RUNNING and the heart-rate export review for every other sport, and PACE
         * opens running settings. For example, HEART_RATE with CYCLING and 250 W passes 250 and
         * the heart rate value, and a null power passes null.
         */
        override fun onUpdateUserDetails(workoutExportMode: WorkoutExportMode, sportType: SportType, power: Power?, heartRate: HeartRate?) {
            val fragment = when (workoutExportMode) {
                WorkoutExportMode.POWER -> AthleticProfileReviewFragment.newPowerExportInstance(power?.wholeWatts, heartRate?.value)
                WorkoutExportMode.HEART_RATE -> if (sportType == SportType.RUNNING) {
                    HeartRateSettingsFragment.newInstance()
                } else {
                    AthleticProfileReviewFragment.newHeartRateExportInstance(power?.wholeWatts, heartRate?.value)
                }
                WorkoutExportMode.PACE -> RunningSettingsFragment.create()
            }

            presenter.showFragmentInTab(fragment = fragment, tabSection = TabSection.WORKOUTS)
        }

        override fun onStartWorkout(workoutId: WorkoutId) {
            // Tracks the workout id as text before the player activity starts.
            manager.trackEvent(WorkoutPlayerEvents.ClickStart, mapOf(WorkoutPlayerKeys.WorkoutId to workoutId.value.toString()))

            WorkoutPlayerActivity.launchWithWorkout(context = this@BottomBarActivity, workoutId = workoutId)
        }

        override fun onOpenExportToOther() {
            val fragment = WebViewContainerFragment.create(urlString = "https://help.example/hc/en-150/articles/4406891923601")
            presenter.showFragmentInTab(fragment = fragment, tabSection = TabSection.WORKOUTS)
        }

        /**
         * The connect events for Wahoo, Zwift, Garmin and TrainingPeaks each start their auth
         * activity without asking for a result.
         */
        override fun onConnectWahoo() {
            this@BottomBarActivity.startActivity(
                Intent(this@BottomBarActivity, WahooAuthContainerActivity::class.java)
            )
        }

        /**
         * RUNNING selects the running explanation, and every other sport type falls back to the
         * cycling one.
         */
        override fun onOpenExplanation(sportType: SportType) {
            manager.trackEvent(WorkoutsEvents.ClickExplanation, WorkoutsKeys.From to "WorkoutDetail")

            val fragment = WorkoutExplanationFragment.newInstance(
                if (sportType == SportType.RUNNING) {
                    WorkoutExplanationType.WORKOUT_DETAIL_RUNNING
                } else {
                    WorkoutExplanationType.WORKOUT_DETAIL_CYCLING
                }
            )
            presenter.showFragmentInTab(fragment, TabSection.WORKOUTS)
        }

        override fun onConnectZwift() {
            this@BottomBarActivity.startActivity(
                Intent(this@BottomBarActivity, ZwiftAuthContainerActivity::class.java)
            )
        }

        override fun onEditRunningSettings() {
            manager.trackEvent(WorkoutsEvents.ClickEdit)
            val fragment = RunningSettingsFragment.create()
            presenter.showFragmentInTab(fragment = fragment, tabSection = TabSection.WORKOUTS)
        }

        /**
         * Uses the same edit event as onEditRunningSettings but opens the athletic profile review
         * with the current power and heart rate, each possibly null.
         */
        override fun onEditThresholds(power: Power?, heartRate: HeartRate?) {
            manager.trackEvent(WorkoutsEvents.ClickEdit)
            val fragment = AthleticProfileReviewFragment.newWorkoutDetailInstance(power?.wholeWatts, heartRate?.value)
            presenter.showFragmentInTab(fragment = fragment, tabSection = TabSection.WORKOUTS)
        }

        override fun onConnectGarmin() {
            this@BottomBarActivity.startActivity(
                Intent(this@BottomBarActivity, GarminAuthContainerActivity::class.java)
            )
        }

        /**
         * Resumes through the player's plain launch, as the overview's resume event does.
         */
        override fun onResumeWorkout() {
            WorkoutPlayerActivity.launch(context = this@BottomBarActivity)
        }

        override fun onShareWorkout(workoutId: WorkoutId) {
            manager.trackEvent(WorkoutsEvents.ClickShare, WorkoutsKeys.WorkoutId to workoutId.value.toString())

            // The link carries the workout id as Base64 of the UTF-8 text of its number, so id 42
            // is encoded from the two characters "42".
            val bytes = workoutId.value.toString().toByteArray(Charsets.UTF_8)
            val link = "https://app.example/links/workouts/" + Base64.encodeToString(bytes, Base64.DEFAULT)
            val shareMessage = JOINApplication.appContext.getString(R.string.share_workout_message) + " " + link
            val sendIntent = Intent(Intent.ACTION_SEND).apply {
                putExtra(Intent.EXTRA_TEXT, shareMessage)
                type = "text/plain"
            }
            this@BottomBarActivity.startActivity(Intent.createChooser(sendIntent, null))
        }

        override fun onConnectTrainingPeaks() {
            this@BottomBarActivity.startActivity(
                Intent(this@BottomBarActivity, TrainingPeaksAuthContainerActivity::class.java)
            )
        }
    }
}

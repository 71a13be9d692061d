/*
 * Hosts the smart training creation flow in a single fragment container. The presenter's state is
 * restored from the saved bundle or, on a fresh launch, from the intent extras, and then the
 * presenter's first fragment is added. The activity also supplies the default view model factory
 * for the athletic profile, running settings and pace calculator screens. Their event listeners
 * report analytics and navigate by pushing or popping fragments on whatever fragment currently
 * fills the container. The settings and calculator screens share one user input provider, so a
 * calculator result flows back to the settings screen.
 */
package cc.join.join_cycling.classes.sections.smartTraining.create

import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import cc.join.Speed
import cc.join.analytics.AthleticProfileEvents
import cc.join.analytics.KeyActionCompletedEvents
import cc.join.analytics.KeyActionCompletedKeys
import cc.join.analytics.ThresholdPaceCalculatorEvents
import cc.join.analytics.manager
import cc.join.features.athleticprofile.AthleticProfileViewModel
import cc.join.features.athleticprofile.AthleticProfileViewModelProviderFactory
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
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
import cc.join.join_cycling.classes.sections.bottomBar.DefaultPaceCalculatorUserInputProvider
import cc.join.join_cycling.classes.sections.smartTraining.availability.AvailabilityFragment
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.viewmodelproviders.JoinViewModelProviderFactory
import kotlin.time.Duration

class CreateSmartTrainingContainerActivity : BaseActivity(),
    CreateSmartTrainingContainerInterface {

    private val presenter = CreateSmartTrainingContainerPresenter(this)

    override val coordinatorLayout: CoordinatorLayout
        get() = findViewById(R.id.se)

    /**
     * Returns null when the container is empty or holds a non-BaseFragment; every listener then
     * skips its navigation through the safe call.
     */
    override fun getCurrentFragment(): BaseFragment? =
        supportFragmentManager.findFragmentById(R.id.U1) as? BaseFragment

    override fun finishWithResult(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    override fun getActivity(): CreateSmartTrainingContainerActivity = this

    val fromType: CreateSmartTrainingContainerPresenter.FromType get() = presenter.fromType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.d)
        // A saved bundle takes priority over intent extras. When neither exists, restoreState is
        // not called and the presenter keeps its defaults.
        if (savedInstanceState != null) {
            presenter.restoreState(savedInstanceState)
        } else {
            intent.extras?.let { presenter.restoreState(it) }
        }
        showInitialFragment()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.saveState(outState)
    }

    private fun showInitialFragment() {
        // After recreation the fragment manager has already restored the back stack, so this check
        // prevents adding a second copy of the first fragment.
        if (supportFragmentManager.backStackEntryCount == 0) {
            val fragment = presenter.createFragment()
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.U1, fragment)
            // The first fragment is recorded on the back stack under its class name, just like
            // later pushes.
            fragmentTransaction.addToBackStack(fragment::class.java.name)
            fragmentTransaction.commit()
        }
    }

    override fun onDestroy() {
        // The presenter's receiver is unregistered before super.onDestroy, while the activity is
        // still valid.
        presenter.unregisterReceiver()
        super.onDestroy()
    }

    /**
     * Built lazily on first use, once the application is reachable, and then reused for every
     * later request for the default factory.
     */
    private val viewModelFactoryLazy by lazy {
        val application = this.application.getJoinApplicationFromContext()
        JoinViewModelProviderFactory(
            joinApplication = application,
            initializer = { factories, app -> factories.apply {
                val backend = app.backend
                add(AthleticProfileViewModelProviderFactory(
                    athleticProfileService = backend.athleticProfileService,
                    featureSettingService = backend.featureSettingService,
                    isPreferredSystemMetricProvider = { FormatUtils.isMetricSystem() },
                    isMetricSystem = true,
                    listener = AthleticProfileViewModelListener()
                ))

                // The same instance goes to the running settings factory and to the calculator
                // listener. Input emitted after a calculation therefore reaches the provider the
                // settings view model was given.
                val userInputProvider = DefaultPaceCalculatorUserInputProvider()
                add(
                    RunningSettingsViewModelProviderFactory(
                        runningSettingsService = backend.runningSettingsService,
                        isPreferredSystemMetricProvider = { FormatUtils.isMetricSystem() },
                        paceCalculatorUserInputProvider = userInputProvider,
                        listener = RunningSettingsViewModelListener()
                    )
                )

                add(
                    RunningPaceCalculatorViewModelProviderFactory(
                        isPreferredSystemMetricProvider = { FormatUtils.isMetricSystem() },
                        listener = RunningPaceCalculatorViewModelListener(
                            paceCalculatorUserInputProvider = userInputProvider
                        )
                    )
                )
            } }
        )
    }

    /**
     * View models requested from this activity without an explicit factory are created through the
     * factories registered above.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() = viewModelFactoryLazy

    private inner class AthleticProfileViewModelListener :
        AthleticProfileViewModel.Events {
        override fun onClose() {
            manager.trackEvent(event = AthleticProfileEvents.ClickClose)
            getCurrentFragment()?.popBackStack()
        }

        /**
         * A completed key action and a close event are both tracked, then the flow moves on to the
         * weekly availability screen instead of just closing.
         */
        override fun onProfileSaved() {
            manager.trackEvent(
                event = KeyActionCompletedEvents.Completed,
                KeyActionCompletedKeys.KeyAction to "athletic_profile"
            )

            manager.trackEvent(event = AthleticProfileEvents.ClickClose)

            val fragment = AvailabilityFragment.createWeeklyFragment()
            getCurrentFragment()?.pushFragment(fragment)
        }

        override fun onRunningSettingsClicked() {
            manager.trackEvent(event = AthleticProfileEvents.ClickRunning)

            val fragment = RunningSettingsFragment.newInstance()
            getCurrentFragment()?.pushFragment(fragment)
        }

        override fun onExplanationClicked() {
            val fragment = WorkoutExplanationFragment.newInstance(
                WorkoutExplanationType.ATHLETIC_PROFILE
            )
            getCurrentFragment()?.pushFragment(fragment)
        }
    }

    private inner class RunningSettingsViewModelListener :
        RunningSettingsViewModel.Events {
        /**
         * The settings screen closes whether running workouts were switched on or off.
         */
        override fun onIncludeRunningWorkoutsChanged(
            includeRunningWorkouts: Boolean
        ) {
            getCurrentFragment()?.popBackStack()
        }

        override fun onOpenPaceCalculator(
            duration5km: Duration?,
            duration10km: Duration?
        ) {
            // The calculator opens prefilled with the current 5 km and 10 km durations.
            val fragment = RunningPaceCalculatorFragment.newInstance(
                duration5km,
                duration10km
            )
            getCurrentFragment()?.pushFragment(fragment)
        }

        override fun onDismiss() {
            getCurrentFragment()?.popBackStack()
        }
    }

    private inner class RunningPaceCalculatorViewModelListener(
        private val paceCalculatorUserInputProvider: DefaultPaceCalculatorUserInputProvider
    ) : RunningPaceCalculatorViewModel.Events {
        override fun onNavigateUp() {
            manager.trackEvent(event = ThresholdPaceCalculatorEvents.ClickClose)
            getCurrentFragment()?.popBackStack()
        }

        /**
         * The result is emitted into the shared provider before popping back, so the settings
         * screen below can pick it up.
         */
        override fun onResultSaved(
            thresholdPace: Speed,
            duration5km: Duration?,
            duration10km: Duration?
        ) {
            manager.trackEvent(event = ThresholdPaceCalculatorEvents.ClickClose)
            paceCalculatorUserInputProvider.emitUserInput(
                speed = thresholdPace,
                duration5km = duration5km,
                duration10km = duration10km
            )

            getCurrentFragment()?.popBackStack()
        }
    }
}

/*
 * Creates a training for the user's default goal, or opens the goals overview instead. A coroutine
 * on the given scope fetches the goal overview from the GoalService and picks the goal flagged as
 * default. That goal id goes to DefaultSmartTrainingDataProvider.setGoal, whose listener clears
 * the loading state. The listener then either shows an error or sends a local completion broadcast
 * and finishes the view with a result. All screen work goes through the view interface, and
 * strings come from the application singleton's resources.
 */
package cc.join.join_cycling.classes.sections.smartTraining.congratulations

import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.GoalId
import cc.join.backend.ApiResponse
import cc.join.backend.services.GoalService
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSmartTrainingDataProvider
import cc.join.join_cycling.classes.sections.events.overview.DefaultInitialCountryFilterProvider
import cc.join.join_cycling.classes.sections.smartTraining.goals.overview.DefaultGoalsOverviewProvider
import cc.join.join_cycling.classes.sections.smartTraining.goals.overview.GoalsOverviewFragment
import cc.join.join_cycling.getJoinApplicationFromActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SmartTrainingCongratulationsPresenter(
    mInterface: SmartTrainingCongratulationsInterface,
    private val goalService: GoalService,
    private val scope: CoroutineScope = MainScope()
) : RestorableInterface {
    private var view: SmartTrainingCongratulationsInterface = mInterface

    /**
     * Resolved from resources on every read, so it follows the current locale rather than a cached
     * value.
     */
    val title: String get() = JOINApplication.instance.getString(R.string.O6)

    fun createTrainingForDefaultGoal() {
        requestGoals()
    }

    private fun requestGoals() {
        // With the default MainScope the block runs on the main thread, so the view calls around
        // the suspending getGoalOverview need no thread switch.
        scope.launch {
            view.setLoading(isLoading = true)
            val apiResponse = goalService.getGoalOverview()
            when (apiResponse) {
                is ApiResponse.Success -> {
                    // A training is created for the user's default goal
                    val defaultGoalId =
                        apiResponse.data.goals.first { it.isDefault }.goalId
                    createTrainingForGoal(defaultGoalId)
                }

                is ApiResponse.Failure -> {
                    // A Failure without a message falls back to the same generic string used for
                    // an Exception.
                    view.showErrorDialog(
                        apiResponse.message
                            ?: JOINApplication.instance.getString(R.string.A)
                    )
                }

                is ApiResponse.Exception -> {
                    view.showErrorDialog(JOINApplication.instance.getString(R.string.A))
                }
            }

            // Runs after the failure branches. On success, the setGoal callback clears loading when
            // its response arrives.
            if (apiResponse !is ApiResponse.Success) view.setLoading(isLoading = false)
        }
    }

    private fun createTrainingForGoal(goalId: GoalId) {
        DefaultSmartTrainingDataProvider().setGoal(
            goalId,
            null,
            null,
            null,
            null,
            null,
            object :
                OnResponseReceivedListener {
                override fun onResponseReceived(
                    respJSON: Any?,
                    error: RestError?
                ) {
                    // Loading is cleared here for both outcomes, because the Success branch in
                    // requestGoals deliberately left it on.
                    view.setLoading(isLoading = false)
                    if (error != null)
                        view.showErrorDialog(error.description)
                    else {
                        val intent =
                            Intent("standardPlanCreationFinishedLB")
                        intent.putExtra(
                            "trainingCreatedKey",
                            true
                        )
                        // The local broadcast reaches only receivers in this app process that
                        // registered for the "standardPlanCreationFinishedLB" action, carrying
                        // trainingCreatedKey = true.
                        LocalBroadcastManager.getInstance(
                            JOINApplication.instance
                        ).sendBroadcast(intent)

                        // -1 is Activity.RESULT_OK, so the caller sees a successful result.
                        view.finishWithResult(-1)
                    }
                }
            })
    }

    fun applyLightStatusBar() {
        view.applyLightStatusBar()
    }

    fun setupViews() {
        view.setupViews()
    }

    fun clearViews() {
        view.clearViews()
    }

    fun openGoalsOverview() {
        showGoalsOverview()
    }

    private fun showGoalsOverview() {
        // Both !! calls throw if the view has no host activity, so this must only run while the
        // screen is attached.
        val initialCountryFilterProvider =
            DefaultInitialCountryFilterProvider.create(view.getHostActivity()!!)

        // This local goalService comes from the host activity's application backend and shadows
        // the constructor's property, so the overview uses that instance.
        val goalService =
            view.getHostActivity()!!.getJoinApplicationFromActivity().backend.goalService
        val defaultGoalsOverviewProvider = DefaultGoalsOverviewProvider(goalService)
        val fragment = GoalsOverviewFragment.create(
            initialCountryFilterProvider = initialCountryFilterProvider,
            goalsOverviewProvider = defaultGoalsOverviewProvider,
            null,
            null
        )
        view.pushFragment(fragment)
    }

    fun goBack() {
        view.popBackStack()
    }

    override fun saveState(bundle: Bundle) {
    }

    override fun restoreState(
        savedInstanceState: Bundle
    ) {
    }
}

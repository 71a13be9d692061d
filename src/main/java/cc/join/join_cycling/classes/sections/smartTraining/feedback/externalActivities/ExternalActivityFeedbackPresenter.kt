/*
 * Runs the RPE feedback screen for an external activity. It holds the chosen RPE and a
 * suggested-workout flag, pushes zone colours, progress and hints to the view, and on submit sends
 * the feedback through ExternalActivitiesDataProvider. The server response decides the next step:
 * performance results open a results fragment, and otherwise the flow ends with a success result.
 * The three stateful fields are written to a Bundle by saveState and read back by restoreState
 * under the same keys.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.externalActivities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.FeedbackId
import cc.join.Rpe
import cc.join.features.base.BaseFragment
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.formatIsoDate
import cc.join.join_cycling.classes.extensions.getLabel
import cc.join.join_cycling.classes.extensions.getZoneAccentColor
import cc.join.join_cycling.classes.extensions.getZoneBackgroundColor
import cc.join.join_cycling.classes.extensions.getZoneRpeHint
import cc.join.join_cycling.classes.extensions.getZoneRpeTip
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.ExternalActivitiesDataProvider
import cc.join.join_cycling.classes.models.externalActivities.ExternalActivity
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.models.smartTraining.PerformanceResults
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.performanceChange.AthleticProfilePerformanceChangeFragment
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.AthleticProfileReviewFragment
import cc.join.join_cycling.classes.sections.smartTraining.feedback.containers.externalActivityFeedback.ExternalActivityFeedbackContainerActivity
import cc.join.join_cycling.classes.sections.smartTraining.feedback.helper.FeedbackFlowLauncherHelper

import com.google.gson.Gson

/**
 * Only title reads the context field; every other resource lookup goes straight to
 * JOINApplication.appContext.
 */
class ExternalActivityFeedbackPresenter(private val view: ExternalActivityFeedbackInterface, private var activity: ExternalActivity? = null, private var context: Context = JOINApplication.appContext)
    : RestorableInterface {

    companion object {
        /**
         * Fallback RPE of 2, used when there is no activity and whenever setRpe receives 1 or
         * less.
         */
        private val defaultRpe = Rpe(2)
    }

    /**
     * The user's choice starts at the activity's expected RPE, so an untouched slider always
     * passes the closeness check in submit.
     */
    private var rpe: Rpe = activity?.getExpectedRpe() ?: defaultRpe
    private var suggestedWorkout: Boolean = activity?.getIsSuggestedForPlannedActivity() ?: false

    private fun finishFlow(succeeded: Boolean) {
        // -1 when the flow succeeded, 0 otherwise
        view.finishWithResult(if (succeeded) -1 else 0)
    }

    /**
     * Re-read on every access, so after restoreState replaces the activity, comparisons use the
     * restored activity's expected RPE.
     */
    private val activityRpe: Rpe
        get() = activity?.getExpectedRpe() ?: defaultRpe

    private fun handleFeedbackItem(item: FeedbackItem) {
        val performanceResults = item.performanceResults
        if (performanceResults != null) {
            // Showing results overlay
            showResultsScreen(performanceResults,
                    item.performanceTestResults != null,
                    item.id)
        } else {
            // The completion broadcast goes out only when the host is the container activity
            // launched from the smart training feature; any other host just finishes.
            if ((view.getHostActivity() as? ExternalActivityFeedbackContainerActivity)?.getLauncherFeature() == FeedbackFlowLauncherHelper.LauncherFeature.SMART_TRAINING) {
                // Notify that the smart training side flow is completed
                LocalBroadcastManager.getInstance(JOINApplication.appContext)
                        .sendBroadcast(Intent("smartTrainingDetailSideFlowCompletedLB"))
            }
            finishFlow(true)
        }
    }

    /**
     * An old FTP or old heart-rate value of 0 opens the review fragment, while a null change does
     * not match 0 and falls through. For example, a null ftpChange with hrChange.old = 0 opens the
     * review fragment, and both old values non-zero opens the performance-change fragment.
     */
    private fun showResultsScreen(performanceResults: PerformanceResults, testExecuted: Boolean, feedbackId: FeedbackId) {
        var fragment: BaseFragment

        if (performanceResults.ftpChange?.old == 0) {
            fragment = AthleticProfileReviewFragment.newDataDetectedInstance(feedbackId)
        } else if (performanceResults.hrChange?.old == 0) {
            fragment = AthleticProfileReviewFragment.newDataDetectedInstance(feedbackId)
        } else {
            fragment = AthleticProfilePerformanceChangeFragment.newInstance(performanceResults, testExecuted)
        }
        view.pushFragment(fragment)
    }

    /**
     * The choice counts as close when it differs from the expected RPE by less than 3. With an
     * expected 5, a choice of 7 (difference 2) is close, and a choice of 8 (difference 3) is not.
     */
    private val isRpeClose: Boolean
        get() = Math.abs(activityRpe.value - rpe.value) < 3

    fun sendFeedback() {
        if (view != null)
            view.setProgressVisible(true)
        this.activity?.apply {
            // The request carries the user's current rpe and suggestedWorkout, not the activity's
            // expected values.
            ExternalActivitiesDataProvider().setFeedback(this.getId(), this.parseLocalTime()?.formatIsoDate ?: "", this@ExternalActivityFeedbackPresenter.rpe, this.getSportType(), this@ExternalActivityFeedbackPresenter.suggestedWorkout,
                    object : OnResponseReceivedListener {
                        override fun onResponseReceived(o: Any?, restError: RestError?) {
                            view?.setProgressVisible(false)
                            // An error shows its description in a dialog; a successful response
                            // that is not a FeedbackItem is ignored and the progress stays hidden.
                            if (restError != null) {
                                view?.showMessageDialog(restError.description)
                            } else {
                                (o as? FeedbackItem)?.apply {
                                    handleFeedbackItem(this)
                                }
                            }

                        }
                    })
        }
    }

    fun onBackClicked() {
        finishFlow(false)
    }

    /**
     * A distant choice is not sent yet. The confirmation message depends on direction:
     * error_checkFeedback when the choice is below the expected RPE, error_checkFeedback2 when it
     * is above.
     */
    fun submit() {
        if (isRpeClose) {
            sendFeedback()
        } else {
            view?.showConfirmationDialog(JOINApplication.appContext.getString(if (activityRpe > rpe)
                R.string.error_checkFeedback
            else
                R.string.error_checkFeedback2))
        }
    }

    val title: String
        get() {
            val sportTypeTitle = activity?.getSportType()?.getLabel(context)
            return context.getString(R.string.sync_strava_activity) + " - " + sportTypeTitle
        }

    fun isSuggestedWorkout(): Boolean {
        return suggestedWorkout
    }

    fun isEligibleForPlannedActivity(): Boolean {
        return activity?.getIsEligibleForPlannedActivity() ?: false
    }

    /**
     * Views are bound before the colours and progress are set. RPE tip and hint are shown only
     * when the activity has a sport type.
     */
    fun updateView() {
        view?.applyLightStatusBar()
        view?.bindViews()
        // Configure current zone
        val currentZone = rpe.zone
        view?.setBackgroundGradient(
                ContextCompat.getColor(JOINApplication.appContext, currentZone.getZoneBackgroundColor()),
                ContextCompat.getColor(JOINApplication.appContext, currentZone.getZoneAccentColor()))
        view?.setProgress(rpe.value)
        activity?.apply {
            if (this.getSportType() != null) {
                view?.setRpeDetails(rpe, currentZone.getZoneRpeTip(JOINApplication.appContext, rpe), currentZone.getZoneRpeHint(JOINApplication.appContext, rpe))
            }
        }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // A missing or unparsable JSON string leaves activity null, which makes sendFeedback skip
        // the request.
        val jsonComputedFeedback = savedInstanceState.getString("feedbackKey", "")
        val gson: Gson = GsonHelper.buildDeserializerGson()
        var computedFeedback: ExternalActivity?
        try {
            computedFeedback = gson.fromJson(jsonComputedFeedback, ExternalActivity::class.java)
        } catch (e: Exception) {
            computedFeedback = null
        }

        this.activity = computedFeedback
        // The saved value is used as is, bypassing the clamp and the background animation in
        // setRpe.
        this.rpe = Rpe(savedInstanceState.getInt("rpeKey"))
        this.suggestedWorkout = savedInstanceState.getBoolean("suggestedWorkoutKey")
    }

    /**
     * Values of 1 or less become the default 2 (0 becomes Rpe(2), 3 stays Rpe(3)). The background
     * is animated here, where updateView sets it directly.
     */
    fun setRpe(value: Int) {
        this.rpe = if (value > 1) Rpe(value) else defaultRpe
        val currentZone = rpe.zone
        view?.animateBackground(
                ContextCompat.getColor(JOINApplication.appContext, currentZone.getZoneBackgroundColor()),
                ContextCompat.getColor(JOINApplication.appContext, currentZone.getZoneAccentColor()))
        activity?.apply {
            if (this.getSportType() != null) {
                view?.setRpeDetails(rpe, currentZone.getZoneRpeTip(JOINApplication.appContext, rpe), currentZone.getZoneRpeHint(JOINApplication.appContext, rpe))
            }
        }

    }

    /**
     * The keys must match those read in restoreState. A serialization failure stores a null string
     * for the activity.
     */
    override fun saveState(bundle: Bundle) {
        val gson: Gson = GsonHelper.buildSerializerGson()
        val json: String?
        json = try {
            gson.toJson(activity)
        } catch (e: Exception) {
            null
        }

        bundle?.putString("feedbackKey", json)
        bundle?.putInt("rpeKey", rpe.value)
        bundle?.putBoolean("suggestedWorkoutKey", suggestedWorkout)
    }

    /**
     * Sends again with the current choice, skipping the closeness check in submit.
     */
    fun retry() {
        sendFeedback()
    }

    fun setSuggestedWorkout(suggestedWorkout: Boolean) {
        this.suggestedWorkout = suggestedWorkout
    }
}

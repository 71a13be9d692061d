/*
 * Drives a screen where the user picks an RPE rating for an external activity and sends it as
 * feedback. The presenter holds the activity, the current RPE and a suggested-workout flag. setRpe
 * and updateView map the RPE to a workout zone and push colours, progress and text to the view.
 * submit may first ask the user to confirm a cycling rating that is far from the activity's own
 * RPE. The server's FeedbackItem then opens a performance-change screen or a review screen, or
 * broadcasts completion and goes back. saveState and restoreState carry the same fields through a
 * Bundle, with the activity stored as Gson JSON.
 */
package cc.join.join_cycling.classes.sections.externalActivityFeedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.SportType
import cc.join.WorkoutZone
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.classes.extensions.formatDate
import cc.join.join_cycling.classes.extensions.sportTypeName
import cc.join.join_cycling.classes.extensions.zoneColorRes
import cc.join.join_cycling.classes.extensions.zoneTextColorRes
import cc.join.join_cycling.classes.extensions.zoneTitle
import cc.join.join_cycling.classes.extensions.zoneDescription
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.ExternalActivitiesDataProvider
import cc.join.join_cycling.classes.models.externalActivities.ExternalActivity
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.models.smartTraining.PerformanceResults
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.performanceChange.AthleticProfilePerformanceChangeFragment
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.AthleticProfileReviewFragment
import kotlin.math.abs

/**
 * feedbackView is nullable, so every view call is a safe call and does nothing without a view. The
 * context parameter is used only by getTitle; the other methods read JOINApplication directly.
 */
class ExternalActivityFeedbackPresenter(
    private var feedbackView: ExternalActivityFeedbackInterface?,
    private var activity: ExternalActivity? = null,
    private var comingFromPerformanceTestDay: Boolean = false,
    private val context: Context = JOINApplication.appContext
) : RestorableInterface {

    companion object

    /**
     * These initialisers run after the constructor parameters are set, so they read the passed
     * activity. A missing activity or RPE gives 2, the same fallback getActivityRpe uses.
     */
    private var rpe = activity?.rpe ?: 2
    private var suggestedWorkout = activity?.suggestedWorkout ?: false

    fun onBackPressed() {
        navigateBack()
    }

    fun getTitle(): String {
        // The prefix string is chosen by the activity's source, with a default for any other or
        // missing source.
        val prefix = when (activity?.source) {
            RouteSourceType.STRAVA -> R.string.Ta
            RouteSourceType.JOIN -> R.string.Ua
            else -> R.string.aa
        }.let { context.getString(it) }

        val sportString = activity?.sportType?.sportTypeName(context)
        // For example, a prefix of "Ride" with a sport name of "Cycling" gives "Ride - Cycling".
        // Without a sport type, only the prefix is returned.
        return sportString?.let { "$prefix - $it" } ?: prefix
    }

    private fun processFeedbackItem(feedbackItem: FeedbackItem) {
        // The second argument is true when the feedback item has a performance test day.
        feedbackItem.performanceResults?.let {
            showResultsFragment(
                it,
                feedbackItem.performanceTestDay != null,
                feedbackItem.rpe
            )
        } ?: run {
            // With no performance results, the side flow ends: the local broadcast goes out first
            // and then the screen pops back.
            LocalBroadcastManager.getInstance(JOINApplication.appContext)
                .sendBroadcast(Intent("smartTrainingSideFlowCompletedLB"))
            navigateBack()
        }
    }

    private fun navigateBack() {
        feedbackView?.popBackStack()
    }

    private fun showResultsFragment(results: PerformanceResults, isHappenedToday: Boolean, rpe: Int) {
        // A zero change in either result shows the review screen instead
        val newFragment =
            if (results.primaryChange?.let { it.difference == 0 } != true &&
                results.secondaryChange?.let { it.difference == 0 } != true
            ) {
                // A null change counts as non-zero. For example, a primary difference of 5 with a
                // null secondary change picks this fragment.
                AthleticProfilePerformanceChangeFragment.newInstance(
                    results,
                    comingFromPerformanceTestDay || isHappenedToday
                )
            } else {
                AthleticProfileReviewFragment.newInstance(
                    rpe,
                    comingFromPerformanceTestDay || isHappenedToday
                )
            }
        feedbackView?.pushFragment(newFragment)
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // If the key is missing, the empty default is parsed. Any exception during parsing leaves
        // activity null, so the title and sport-dependent text fall back.
        val feedbackString = savedInstanceState.getString("feedbackKey", "")
        val gson = GsonHelper.buildDeserializerGson()
        activity = try {
            gson.fromJson(
                feedbackString,
                ExternalActivity::class.java
            )
        } catch (e: Exception) {
            null
        }

        // No clamping happens here. A missing key reads as 0, which the zone mapping treats as
        // Recovery.
        rpe = savedInstanceState.getInt("rpeKey")
        suggestedWorkout = savedInstanceState.getBoolean("suggestedWorkoutKey")
        comingFromPerformanceTestDay =
            savedInstanceState.getBoolean("isComingFromPerformanceTestDayKey", false)
    }

    fun isSuggestedWorkout(): Boolean = suggestedWorkout

    fun isPerformanceTest(): Boolean = activity?.performanceTest ?: false

    override fun saveState(bundle: Bundle?) {
        val gson = GsonHelper.buildSerializerGson()
        val feedbackString = try {
            gson.toJson(activity)
        } catch (e: Exception) {
            null
        }
        // With a null bundle nothing is stored. A serialization failure stores a null string under
        // the key.
        bundle?.putString("feedbackKey", feedbackString)
        bundle?.putInt("rpeKey", rpe)
        bundle?.putBoolean("suggestedWorkoutKey", suggestedWorkout)
        bundle?.putBoolean("isComingFromPerformanceTestDayKey", comingFromPerformanceTestDay)
    }

    fun updateView() {
        feedbackView?.bindViews()

        // This mapping must stay in step with the one in setRpe. For example, 7 gives Tempo, while
        // 2, 3 or anything above 10 gives Recovery.
        val zone = when (rpe) {
            4, 5, 6 -> WorkoutZone.Endurance
            7, 8 -> WorkoutZone.Tempo
            9 -> WorkoutZone.Threshold
            10 -> WorkoutZone.Vo2Max
            else -> WorkoutZone.Recovery
        }

        val application = JOINApplication
        // updateView sets the gradient directly. setRpe animates to the same colours instead.
        feedbackView?.setBackgroundGradient(
            ContextCompat.getColor(
                application.appContext(),
                zone.zoneColorRes()
            ),
            ContextCompat.getColor(
                application.appContext(),
                zone.zoneTextColorRes()
            )
        )

        feedbackView?.setProgress(rpe)

        // The sport type only gates the text update; its value is not used.
        activity?.sportType?.let {
            feedbackView?.setFeedbackText(
                rpe.toString(),
                zone.zoneTitle(
                    application.appContext(),
                    rpe
                ),
                zone.zoneDescription(
                    application.appContext(),
                    rpe
                )
            )

        }
    }

    private fun getActivityRpe(): Int {
        return activity?.rpe ?: 2
    }

    fun setRpe(rpe: Int) {
        // Values below 2 become 2 (0 and 1 both give 2). There is no upper bound.
        this.rpe = if (rpe > 1) rpe else 2

        val zone = when (this.rpe) {
            4, 5, 6 -> WorkoutZone.Endurance
            7, 8 -> WorkoutZone.Tempo
            9 -> WorkoutZone.Threshold
            10 -> WorkoutZone.Vo2Max
            else -> WorkoutZone.Recovery
        }

        val application = JOINApplication
        feedbackView?.animateBackground(
            ContextCompat.getColor(
                application.appContext(),
                zone.zoneColorRes()
            ),
            ContextCompat.getColor(
                application.appContext(),
                zone.zoneTextColorRes()
            )
        )

        activity?.sportType?.let {
            feedbackView?.setFeedbackText(
                this.rpe.toString(),
                zone.zoneTitle(
                    application.appContext(),
                    this.rpe
                ),
                zone.zoneDescription(
                    application.appContext(),
                    this.rpe
                )
            )
        }
    }

    // The entered RPE is accepted when it differs from the activity's own RPE by less than 3
    private fun isRpeNear(rpe: Int): Boolean {
        // For example, an activity RPE of 5 and an entered 8 differ by 3, so they are not near.
        return abs(getActivityRpe() - rpe) < 3
    }

    fun setSuggestedWorkout(suggestedWorkout: Boolean) {
        this.suggestedWorkout = suggestedWorkout
    }

    fun submit() {
        // Only cycling activities are checked. The dialog text depends on whether the entered RPE
        // is below or above the activity's RPE.
        if (activity?.sportType == SportType.CYCLING && !isRpeNear(rpe)) {
            feedbackView?.showConfirmDialog(
                JOINApplication.appContext.getString(
                    if (getActivityRpe() > rpe) R.string.Ea else R.string.Da
                )
            )
        } else {
            submitFeedbackRequest()
        }
    }

    private fun submitFeedbackRequest() {
        // Without an activity, nothing is sent and the loading state is never switched on.
        activity?.let {
            feedbackView?.setLoading(true)
            // A missing date is sent as an empty string.
            ExternalActivitiesDataProvider().setFeedback(
                it.id,
                it.date?.formatDate() ?: "",
                rpe,
                it.sportType,
                suggestedWorkout,
                object : OnResponseReceivedListener {
                    override fun onResponseReceived(
                        response: Any?,
                        error: RestError?
                    ) {
                        // Loading is cleared before either branch, so it also ends on errors.
                        feedbackView?.setLoading(false)
                        if (error != null) {
                            feedbackView?.showError(error.errorMessage)
                        } else {
                            // A response that is not a FeedbackItem is ignored after loading
                            // stops.
                            val feedbackItem = response as? FeedbackItem
                            feedbackItem?.let {
                                processFeedbackItem(it)
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * This resends the current RPE directly and skips the cycling RPE check in submit.
     */
    fun retry() {
        submitFeedbackRequest()
    }

}

/*
 * Drives a screen where the user rates a workout's effort (RPE) and then sends that rating. The
 * presenter holds the edited rpe and the suggested-workout flag. It turns the rpe into a
 * WorkoutZone, whose colours and texts it pushes to the view. onResume draws the whole view from
 * the current state, and onSeekBarProgressChanged updates it as the user drags. confirmAction
 * checks cycling ratings against the workout's stored rpe: it either shows a warning, whose
 * positive action sends the rating anyway, or sends at once. The server's reply then picks the
 * next screen, and saveState/restoreState carry the workout and the edits across recreation.
 */
package cc.join.join_cycling.classes.sections.externalWorkouts.feedback

import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.OnResponseReceivedListener
import cc.join.join_cycling.classes.enums.SportType
import cc.join.join_cycling.classes.enums.WorkoutZone
import cc.join.join_cycling.classes.extensions.getFormattedDateISO
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.ExternalWorkoutsDataProvider
import cc.join.join_cycling.classes.models.error.RestError
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.models.workouts.ExternalWorkout
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.performanceChange.AthleticProfilePerformanceChangeFragment
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.AthleticProfileReviewFragment

class ExternalWorkoutFeedbackPresenter constructor(private var mInterface: ExternalWorkoutFeedbackInterface?, private var workout: ExternalWorkout? = null, private var isComingFromPerformanceTestDay : Boolean = false) : RestorableInterface {
    /**
     * Starts from the workout's stored rpe, or 2 when there is no workout or no stored rating.
     */
    private var rpe: Int = workout?.rpe ?: DEFAULT_ZONE_VALUE
    private var isSuggestedWorkoutFeedback: Boolean = workout?.isSuggestedForPlannedActivity ?: false

    val formattedTitle: String
        get() = JOINApplication.appContext.getString(R.string.SMART_TRAINING_feedback_strava_title) + " - " + workout?.sportType?.localizedName

    /**
     * False when there is no workout, so the switch is hidden.
     */
    val shouldShowSuggestedWorkoutSwitch: Boolean
        get() = workout?.isEligibleForPlannedActivity ?: false

    val shouldCheckSuggestedWorkoutSwitch: Boolean
        get() = isSuggestedWorkoutFeedback

    /**
     * Read from the workout on each access, so it follows a workout restored by restoreState
     * rather than the edited rpe.
     */
    private val initialRPE: Int
        get() = workout?.rpe ?: DEFAULT_ZONE_VALUE

    /**
     * For example, value 1 becomes rpe 2 (ZONE_1) and value 9 stays 9 (ZONE_4). The texts are
     * skipped when the workout has no sport type.
     */
    fun onSeekBarProgressChanged(value: Int) {
        // Values below 2 are raised to the minimum RPE
        rpe = if (value <= 1) 2 else value
        val zone = getZoneForSeekBarValue(rpe)
        mInterface?.setGradientAnimation(zone.colorGradientFrom, zone.colorGradientTo)
        workout?.sportType?.let { sportType ->
            mInterface?.setRPEInfo(rpe.toString(), zone.titleForValue(sportType.localizedKey, rpe), zone.explanationForValue(sportType.localizedKey, rpe))
        }
    }

    /**
     * Renders from the current rpe, so after restoreState it shows the restored value rather than
     * the workout's stored one.
     */
    fun onResume() {
        mInterface?.setupStatusBarAppearance()
        mInterface?.setupView()
        val zone = getZoneForSeekBarValue(rpe)
        mInterface?.setBackgroundGradientColor(zone.colorGradientFrom, zone.colorGradientTo)
        mInterface?.setProgressValue(rpe)
        workout?.sportType?.let { sportType ->
            mInterface?.setRPEInfo(rpe.toString(), zone.titleForValue(sportType.localizedKey, rpe), zone.explanationForValue(sportType.localizedKey, rpe))
        }
    }

    fun onDestroyView() {
        mInterface?.cleanViewHierarchy()
    }

    fun confirmAction() {
        // Only cycling is checked. With initialRPE 5, rpe 8 differs by 3, which is not under 3, so
        // it is invalid; 5 > 8 is false, so the too-high message is shown. With rpe 7 the
        // difference is 2 and the rating is sent.
        if (workout?.sportType == SportType.CYCLING && !isValidRPE(rpe)) {
            val missedRPE = initialRPE > rpe
            mInterface?.showRpeError(JOINApplication.appContext.getString(if (missedRPE) R.string.SMART_TRAINING_feedback_rpe_check_alert_too_low_message else R.string.SMART_TRAINING_feedback_rpe_check_alert_too_high_message))
        } else {
            sendFeedback()
        }
    }

    /**
     * Runs when the user accepts the warning, so the validity check is bypassed.
     */
    fun rpeWarningPositiveAction() {
        sendFeedback()
    }

    fun backAction() {
        mInterface?.popFragment()
    }

    fun suggestedWorkoutSwitchAction(isChecked: Boolean) {
        isSuggestedWorkoutFeedback = isChecked
    }

    /**
     * Strictly less than 3, so a gap of exactly 3 already counts as invalid.
     */
    private fun isValidRPE(rpe: Int): Boolean {
        return kotlin.math.abs(initialRPE - rpe) < MAX_DIFF_ZONE_VALUE
    }

    /**
     * Values outside 0..10 also fall back to ZONE_1.
     */
    private fun getZoneForSeekBarValue(progress: Int): WorkoutZone {
        return when (progress) {
            0,
            1,
            2,
            3 -> WorkoutZone.ZONE_1
            4,
                5,
                6 -> WorkoutZone.ZONE_2
            7,
                8 -> WorkoutZone.ZONE_3
            9 -> WorkoutZone.ZONE_4
            10 -> WorkoutZone.ZONE_5
            else -> WorkoutZone.ZONE_1
        }
    }

    /**
     * Turns the progress bar on before the request; the callback turns it off again.
     */
    private fun sendFeedback() {
        mInterface?.enableProgressBar(true)
        workout?.let { workout ->
            ExternalWorkoutsDataProvider().setFeedback(workout.id, this.workout?.getFormattedDate()?.getFormattedDateISO() ?: "", rpe, this.workout?.sportType, isSuggestedWorkoutFeedback, object : OnResponseReceivedListener {
                // The progress bar is cleared on both success and error. An error shows its
                // description and stops here, and a reply that is not a FeedbackItem causes no
                // navigation.
                override fun responseReceived(responseObject: Any?, error: RestError?) {
                    mInterface?.enableProgressBar(false)
                    error?.let { exposedError ->
                        mInterface?.showError(exposedError.description)
                        return
                    }

                    (responseObject as? FeedbackItem)?.let { feedbackItem ->
                        handleFeedbackItemAfterSendingFeedback(feedbackItem)
                    }
                }
            })
        }
    }

    /**
     * Without performance results, a local broadcast signals that the side flow is done and the
     * screen is popped. Otherwise, an old FTP or old heart-rate value of 0 leads to the review
     * screen keyed by the feedback id; any other result replaces this screen with the performance
     * change screen.
     */
    private fun handleFeedbackItemAfterSendingFeedback(feedbackItem: FeedbackItem) {
        if (feedbackItem.performanceResults == null) {
            val messageStartSmartTraining = Intent("smartTrainingSideFlowCompletedLB")
            LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(messageStartSmartTraining)
            mInterface?.popFragment()
        } else {
            if (feedbackItem.performanceResults?.ftpChange?.old == 0 || feedbackItem.performanceResults?.hrChange?.old == 0) {
                val reviewFragment = AthleticProfileReviewFragment.newDataDetectedInstance(feedbackItem.id)
                mInterface?.popAndPush(reviewFragment)
            }else{
                mInterface?.popAndPush(AthleticProfilePerformanceChangeFragment.newInstance(feedbackItem.performanceResults, isComingFromPerformanceTestDay))
            }
        }
    }

    /**
     * The workout is stored as JSON; if serialization throws, null is stored under its key
     * instead.
     */
    override fun saveState(outState: Bundle) {
        val gson = GsonHelper.buildSerializerGson()
        var jsonWorkout: String? = try {
            gson.toJson(workout)
        } catch (e: Exception) {
            null
        }
        outState?.putString(
            EXTERNAL_WORKOUT_FEEDBACK_KEY,
            jsonWorkout
        )
        outState?.putInt(
            RPE_KEY,
            rpe
        )
        outState?.putBoolean(
            IS_SUGGESTED_WORKOUT_KEY,
            isSuggestedWorkoutFeedback
        )
        outState?.putBoolean(
            IS_COMING_FROM_PERFORMANCE_TEST_DAY_KEY,
            isComingFromPerformanceTestDay
        )
    }

    /**
     * Pairs with saveState using the same keys. A workout that fails to parse becomes null, which
     * disables sending and the cycling check. A missing RPE_KEY reads as 0.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        val gson = GsonHelper.buildDeserializerGson()
        val jsonWorkout = savedInstanceState.getString(
            EXTERNAL_WORKOUT_FEEDBACK_KEY,
            ""
        )
        // Replacing the workout also changes initialRPE, since that getter reads the workout on
        // each access.
        workout = try {
            gson.fromJson(jsonWorkout, ExternalWorkout::class.java)
        } catch (e: Exception) {
            null
        }
        rpe = savedInstanceState.getInt(RPE_KEY)
        isSuggestedWorkoutFeedback = savedInstanceState.getBoolean(IS_SUGGESTED_WORKOUT_KEY)
        isComingFromPerformanceTestDay = savedInstanceState.getBoolean(
            IS_COMING_FROM_PERFORMANCE_TEST_DAY_KEY, false
        )
    }

    companion object {
        private const val EXTERNAL_WORKOUT_FEEDBACK_KEY = "feedbackKey"
        private const val DEFAULT_ZONE_VALUE = 2
        private const val RPE_KEY = "rpeKey"
        private const val IS_SUGGESTED_WORKOUT_KEY = "suggestedWorkoutKey"
        /**
         * The rpe may differ from the stored value by at most 2 before confirmAction warns.
         */
        private const val MAX_DIFF_ZONE_VALUE = 3
        private const val IS_COMING_FROM_PERFORMANCE_TEST_DAY_KEY = "isComingFromPerformanceTestDayKey"
    }
}

/*
 * Runs the screen where a finished workout's feedback is entered or edited. It keeps working
 * copies of RPE, duration, power, heart rate and the optional max-20-minute values, seeded from a
 * FeedbackItem. View events update these copies and then re-check whether the confirm button is
 * enabled. Confirm validates the values, then either creates feedback or updates the existing
 * entry through SmartTrainingDataProvider. On success it broadcasts
 * "smartTrainingSideFlowCompletedLB" and pops, or it pushes an athletic-profile screen. Subclasses
 * fill in the performance-test hooks, and state survives recreation through Bundle save and load,
 * with every view call made through the nullable mInterface.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.finishedWorkout

import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.OnResponseReceivedListener
import cc.join.join_cycling.classes.enums.SportType
import cc.join.join_cycling.classes.enums.WorkoutZone
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.OnKeyboardClosedListener
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.SmartTrainingDataProvider
import cc.join.join_cycling.classes.models.error.RestError
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.performanceChange.AthleticProfilePerformanceChangeFragment
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.AthleticProfileReviewFragment
import cc.join.join_cycling.classes.sections.smartTraining.feedback.finishedWorkout.performanceTest.FeedbackFinishedPerformanceTestPresenter

import java.util.concurrent.TimeUnit

/**
 * isEditing decides several things: update versus send, whether the delete button and the
 * suggested-workout switch can show, whether the RPE plausibility check runs, and how the confirm
 * button is enabled.
 */
open class FeedbackFinishedPresenter(
    protected var mInterface: FeedbackFinishedInterface?,
    protected var feedbackItem: FeedbackItem,
    protected var date: String,
    protected var isEditing: Boolean
) : RestorableInterface {

    companion object {
        /**
         * DEFAULT_ZONE_VALUE is the RPE used when the item has none, and the value that replaces
         * seekbar positions 0 and 1. MAX_DIFF_ZONE_VALUE bounds how far a new RPE may move from
         * the initial one: from 2, moving to 4 (difference 2) passes, but 5 (difference 3) fails.
         */
        private const val DEFAULT_ZONE_VALUE = 2
        private const val MAX_DIFF_ZONE_VALUE = 3
        /**
         * Bundle keys shared by saveInstance and loadFromBundle; both sides must use the same
         * names.
         */
        private val SMART_TRAINING_FEEDBACK_KEY = "feedbackKey"
        private val DURATION_KEY = "durationKey"
        private val RPE_KEY = "rpeKey"
        private val POWER_KEY = "powerKey"
        private val HEART_RATE_KEY = "heartRateKey"
        private val DATE_KEY = "dateKey"
        private val IS_EDITING_KEY = "isEditingKey"
    }

    // region Properties
    protected var power: Int? = feedbackItem.power
    /**
     * These copies are read at construction; later changes to feedbackItem, other than a restore,
     * do not update them.
     */
    protected var heartRate: Int? = feedbackItem.heartRate
    /**
     * Open with a null default so a subclass can supply its own storage; the value is sent in both
     * sendFeedback and updateFeedback.
     */
    protected open var max20MinPower: Int? = null
    protected open var max20MinHeartRate: Int? = null
    /**
     * isDataModified compares rpe against the raw nullable feedbackItem.rpe, so an item with no
     * RPE counts as modified as soon as this default of 2 is used. The same holds for a null
     * duration against 0.
     */
    protected var rpe: Int = feedbackItem.rpe ?: DEFAULT_ZONE_VALUE
    private var timeInSeconds: Int = feedbackItem.duration ?: 0
    /**
     * Snapshot of the planned flag at construction. suggestedWorkoutSwitchAction changes only
     * feedbackItem.isForPlannedActivity, so toggling the switch makes the two differ and
     * isDataModified report a change.
     */
    private var forPlanned: Boolean = feedbackItem.isForPlannedActivity ?: false

    open val shouldShowPerformanceTestDataFields: Boolean
        get() = false

    open val performanceTestHeaderTitle: String
        get() = ""

    /**
     * Items with a source get the external-source title with the sport type's localized name
     * appended after " - ". All other items get the plain finished-workout title.
     */
    open val title: String
        get() = if (feedbackItem.source != null) JOINApplication.appContext.getString(
            R.string.SMART_TRAINING_feedback_strava_title) + " - " + feedbackItem.sportType?.localizedName
        else JOINApplication.appContext.getString(R.string.SMART_TRAINING_feedback_finished_title)

    open val description: String
        get() = JOINApplication.appContext.getString(if (feedbackItem.source != null) R.string.SMART_TRAINING_feedback_strava_description
        else R.string.SMART_TRAINING_feedback_finished_description)

    val shouldShowDeleteButton: Boolean
        get() = isEditing

    /**
     * Shown only when editing an item that has a source and is flagged eligible; a new feedback
     * never shows it.
     */
    val shouldShowSuggestedWorkoutSwitch: Boolean
        get() = if (isEditing) {
            feedbackItem.isEligibleForPlannedActivity == true && feedbackItem.source != null
        } else {
            false
        }

    val isSuggestedWorkout: Boolean
        get() = feedbackItem.isForPlannedActivity ?: false

    /**
     * Manual data fields appear only for items without a source.
     */
    val shouldShowDataFields: Boolean
        get() = feedbackItem.source == null
    // endregion

    // region Life Cycle
    open fun onResume() {
        mInterface?.setupStatusBarAppearance()
        mInterface?.setupView()

        // The background gradient starts from the zone of the current RPE, so a restored or edited
        // value shows its own colour instead of the default.
        val initialZone = getZoneForSeekBarValue(rpe)
        mInterface?.setBackgroundGradientColor(initialZone.colorGradientFrom, initialZone.colorGradientTo)
        mInterface?.setInitialInfo(rpe, getFormattedPower(), getFormattedHeartRate())
    }

    fun onDestroyView() {
        mInterface?.cleanViewHierarchy()
    }
    // endregion

    // region Back Button
    fun backAction() {
        // Any difference from the item's stored values triggers the leave alert rather than
        // popping directly.
        if (isDataModified()) {
            mInterface?.showLeaveAlert()
        } else {
            mInterface?.popFragment()
        }
    }
    // endregion

    // region Suggested Workout Switch
    fun suggestedWorkoutSwitchAction(isChecked: Boolean) {
        feedbackItem.isForPlannedActivity = isChecked
        // Checking the switch marks the item DONE and unchecking marks it DIFFERENT;
        // updateFeedback later sends both this status and isForPlannedActivity.
        feedbackItem.status = if (isChecked) FeedbackItem.Status.DONE else FeedbackItem.Status.DIFFERENT

        mInterface?.enableConfirmButton(shouldEnableConfirmButton)
    }
    // endregion

    // region Delete Button
    fun deleteFeedbackAction() {
        // The delete button stays disabled while the request runs and is re-enabled only on error.
        // On success the screen broadcasts completion and pops.
        mInterface?.enableDeleteButtonInteraction(false)
        mInterface?.enableProgressBar(true)

        SmartTrainingDataProvider().deleteFeedback(
            feedbackItem.id,
            object : OnResponseReceivedListener {
                override fun responseReceived(responseObject: Any?, error: RestError?) {
                    mInterface?.enableProgressBar(false)

                    if (error != null) {
                        mInterface?.enableDeleteButtonInteraction(true)
                        mInterface?.showError(error.description)
                        return
                    }

                    // The same broadcast action is sent after a successful send, update or delete.
                    val intent = Intent("smartTrainingSideFlowCompletedLB")
                    LocalBroadcastManager.getInstance(
                        JOINApplication.appContext
                    ).sendBroadcast(intent)

                    mInterface?.popFragment()
                }
            }
        )
    }
    // endregion

    // region Fields Modification
    private fun getFormattedPower(): String = (if ((this.power ?: 0) > 0) power.toString() else "")

    /**
     * Returns an empty string for null or non-positive values, so 0 appears as an empty field
     * rather than "0".
     */
    private fun getFormattedHeartRate(): String = (if ((heartRate ?: 0) > 0) heartRate.toString() else "")

    /**
     * Any text that fails Int parsing becomes null: empty, non-numeric or beyond the Int range.
     * isValidPower treats null as an empty, valid field.
     */
    fun modifyPower(value: String) {
        power = value.let {
            try {
                it.toInt()
            } catch (e: NumberFormatException) {
                null
            }
        }

        mInterface?.enableConfirmButton(shouldEnableConfirmButton)
    }

    fun modifyHeartRate(value: String) {
        heartRate = value.let {
            try {
                it.toInt()
            } catch (e: NumberFormatException) {
                null
            }
        }

        mInterface?.enableConfirmButton(shouldEnableConfirmButton)
    }

    /**
     * Assigning through the open property lets a subclass override receive the parsed value.
     */
    fun modifyMax20MinPower(value: String) {
        max20MinPower = value.let {
            try {
                it.toInt()
            } catch (e: NumberFormatException) {
                null
            }
        }

        mInterface?.enableConfirmButton(shouldEnableConfirmButton)
    }

    fun modifyMax20MinHeartRate(value: String) {
        max20MinHeartRate = value.let {
            try {
                it.toInt()
            } catch (e: NumberFormatException) {
                null
            }
        }

        mInterface?.enableConfirmButton(shouldEnableConfirmButton)
    }

    /**
     * The input is in minutes, so 45 becomes 2700 seconds. A value of 0 disables confirm, because
     * shouldEnableConfirmButton needs timeInSeconds > 0.
     */
    fun modifyTime(value: Int) {
        timeInSeconds = TimeUnit.MINUTES.toSeconds(value.toLong()).toInt()

        mInterface?.enableConfirmButton(shouldEnableConfirmButton)
    }
    // endregion

    // region Confirm Button
    fun confirmAction() {
        // it will trigger OnKeyboardClosedListener interface method
        mInterface?.closeKeyboardIfNeeded(object : OnKeyboardClosedListener {
            // Checks run in a fixed order and stop at the first failure: power, heart rate, RPE,
            // then the performance-test branch, and only then send or update.
            override fun keyboardClosed() {
                if (!isValidPower()) {
                    mInterface?.showPowerError()
                    return
                }

                if (!isValidHeartRate()) {
                    mInterface?.showHeartRateError()
                    return
                }

                // The RPE check runs only for new feedback. The message depends on direction: with
                // an initial RPE of 6 and a new value of 2, initial > rpe selects the too-low
                // text.
                if (!isEditing && !isValidRPE(rpe)) {
                    mInterface?.showRpeError(
                        JOINApplication.appContext.getString(
                            if (initialRPE > rpe) {
                                R.string.SMART_TRAINING_feedback_rpe_check_alert_too_low_message
                            } else {
                                R.string.SMART_TRAINING_feedback_rpe_check_alert_too_high_message
                            }
                        )
                    )

                    return
                }

                // In performance-test mode this branch returns without sending anything, so the
                // subclass hook must handle submission.
                if (shouldShowPerformanceTestDataFields) {
                    handleConfirmFieldsInPerformanceTest()

                    return
                }

                if (isEditing) updateFeedback() else sendFeedback()
            }
        })
    }

    /**
     * Empty in this class; it is reached only when shouldShowPerformanceTestDataFields is true,
     * which a subclass must enable.
     */
    protected open fun handleConfirmFieldsInPerformanceTest() {
    }

    /**
     * Sends or updates directly without re-running the power, heart rate or RPE checks from
     * confirmAction.
     */
    fun rpeWarningPositiveAction() {
        if (isEditing) updateFeedback() else sendFeedback()
    }

    /**
     * Compares the working values to the item's stored fields plus the planned-flag snapshot; the
     * max-20-minute values are not part of the comparison.
     */
    protected open fun isDataModified(): Boolean =
        (rpe != feedbackItem.rpe ||
                timeInSeconds != feedbackItem.duration ||
                power != feedbackItem.power ||
                heartRate != feedbackItem.heartRate || forPlanned != feedbackItem.isForPlannedActivity)

    // An empty power field is valid
    protected open fun isValidPower(): Boolean = try {
        // Null passes, and otherwise the range is inclusive: 49 and 500 fail, while 50 and 499
        // pass.
        val value = this.power
        (value == null || value in 50..499)
    } catch (ex: NumberFormatException) {
        false
    }

    // An empty heart rate field is valid
    protected open fun isValidHeartRate(): Boolean = try {
        // Null passes, and otherwise 20 to 249 inclusive; for example 250 fails.
        val value = this.heartRate
        (value == null || value in 20..249)
    } catch (ex: NumberFormatException) {
        false
    }

    /**
     * && binds tighter than ||, so the rule reads ((editing and modified) or new) and time > 0. A
     * new feedback with zero duration stays disabled, and an unchanged edit also stays disabled.
     */
    protected open val shouldEnableConfirmButton: Boolean
        get() = (isEditing && isDataModified() || !isEditing) && timeInSeconds > 0

    fun getTimeInMinutes(): Int {
        // Integer conversion truncates, so 150 seconds reports 2 minutes.
        return if (timeInSeconds > 0) TimeUnit.SECONDS.toMinutes(timeInSeconds.toLong())
            .toInt() else 0
    }
    // endregion

    // region Seekbar
    fun onSeekBarProgressChanged(value: Int) {
        // Seekbar values 0 and 1 become 2, so the seekbar never stores an RPE below 2.
        rpe = if (value <= 1) DEFAULT_ZONE_VALUE else value

        // The zone title and explanation always use the cycling sport key, whatever the item's
        // sport type.
        val zone = getZoneForSeekBarValue(rpe)
        mInterface?.setGradientAnimation(zone.colorGradientFrom, zone.colorGradientTo)
        mInterface?.setRPEInfo(
            rpe.toString(),
            zone.titleForValue(SportType.CYCLING.localizedKey, rpe),
            zone.explanationForValue(SportType.CYCLING.localizedKey, rpe)
        )

        mInterface?.enableConfirmButton(shouldEnableConfirmButton)
    }

    private val initialRPE: Int
        get() = feedbackItem.rpe ?: DEFAULT_ZONE_VALUE

    /**
     * Uses a strict less-than, so a difference of exactly MAX_DIFF_ZONE_VALUE is rejected.
     */
    fun isValidRPE(value: Int): Boolean = Math.abs(initialRPE - value) < MAX_DIFF_ZONE_VALUE
    // endregion

    // region Send, Update feedback and Response to Heart Rate
    protected open fun sendFeedback() {
        // Confirm stays disabled while the request runs. It is re-enabled on error, and the screen
        // is left on success.
        mInterface?.enableConfirmButtonInteraction(false)
        mInterface?.enableProgressBar(true)

        SmartTrainingDataProvider().setFinishedFeedback(
            date,
            rpe,
            timeInSeconds,
            power,
            heartRate,
            max20MinPower,
            max20MinHeartRate,
            object : OnResponseReceivedListener {
                override fun responseReceived(responseObject: Any?, error: RestError?) {
                    mInterface?.enableProgressBar(false)

                    if (error != null) {
                        mInterface?.enableConfirmButtonInteraction(true)
                        mInterface?.showError(error.description)
                        return
                    }

                    val intent = Intent("smartTrainingSideFlowCompletedLB")
                    LocalBroadcastManager.getInstance(
                        JOINApplication.appContext
                    ).sendBroadcast(intent)

                    mInterface?.popFragment()
                }
            }
        )
    }

    /**
     * Callers reach this only when isEditing is true; it needs the item's id, activityId and
     * status from the original feedback.
     */
    protected fun updateFeedback() {
        mInterface?.enableConfirmButtonInteraction(false)
        mInterface?.enableProgressBar(true)

        // Kept under a separate name because the callback below declares its own feedbackItem for
        // the server response.
        val originalFeedback = feedbackItem

        SmartTrainingDataProvider().updateFeedback(
            originalFeedback.id,
            originalFeedback.activityId,
            originalFeedback.status,
            date,
            rpe,
            timeInSeconds,
            power,
            heartRate,
            max20MinPower,
            max20MinHeartRate,
            originalFeedback.sportType?.serverKey ?: SportType.CYCLING.serverKey,
            null,
            originalFeedback.isForPlannedActivity,
            object : OnResponseReceivedListener {
                override fun responseReceived(responseObject: Any?, error: RestError?) {
                    mInterface?.enableProgressBar(false)

                    if (error != null) {
                        mInterface?.enableConfirmButtonInteraction(true)
                        mInterface?.showError(error.description)
                        return
                    }

                    // A response that is not a FeedbackItem only re-enables confirm: the progress
                    // bar is already hidden, and no broadcast or navigation happens.
                    val feedbackItem = responseObject as? FeedbackItem
                    if (feedbackItem != null) {
                        handleFeedbackItemAfterSuccessfulUpdate(feedbackItem)
                    } else {
                        mInterface?.enableConfirmButtonInteraction(true)
                    }
                }
            }
        )
    }

    private fun handleFeedbackItemAfterSuccessfulUpdate(feedbackItem: FeedbackItem) {
        // Without performance results the flow ends like a send. With them, the next screen
        // depends on whether an old value is missing.
        if (feedbackItem.performanceResults == null) {
            val intent = Intent("smartTrainingSideFlowCompletedLB")
            LocalBroadcastManager.getInstance(
                JOINApplication.appContext
            ).sendBroadcast(intent)

            mInterface?.popFragment()
        } else {
            // The review screen is chosen when either the old FTP or the old heart-rate value is
            // exactly 0. A missing change object yields null, which is not 0, so it selects the
            // performance-change screen instead.
            val shouldDisplayReview = if (feedbackItem.performanceResults?.ftpChange?.old == 0
                || feedbackItem.performanceResults?.hrChange?.old == 0) {
                true
            } else {
                false
            }

            if (shouldDisplayReview) {
                // The boolean tells the next screen whether the current presenter is the
                // performance-test subclass.
                val fragment = AthleticProfileReviewFragment.instantiateForDataDetected(
                    feedbackItem.id,
                    this is FeedbackFinishedPerformanceTestPresenter
                )

                mInterface?.popAndPush(fragment)
            } else {
                val fragment = AthleticProfilePerformanceChangeFragment.instantiate(
                    feedbackItem.performanceResults,
                    this is FeedbackFinishedPerformanceTestPresenter
                )

                mInterface?.popAndPush(fragment)
            }
        }
    }
    // endregion

    // region Performance Test Actions
    open fun performanceTestInfoAction() {

    }
    // endregion

    // region Utils
    private fun getZoneForSeekBarValue(value: Int): WorkoutZone {
        // Maps RPE bands to zones, for example 7 maps to ZONE_3. Values outside 0 to 10 fall back
        // to ZONE_1.
        return when (value) {
            0, 1, 2, 3 -> WorkoutZone.ZONE_1
            4, 5, 6 -> WorkoutZone.ZONE_2
            7, 8 -> WorkoutZone.ZONE_3
            9 -> WorkoutZone.ZONE_4
            10 -> WorkoutZone.ZONE_5
            else -> WorkoutZone.ZONE_1
        }
    }
    // endregion

    // region Restoration Methods
    override fun saveInstance(outState: Bundle?) {
        val gson = GsonHelper.buildSerializerGson()
        // If serialization throws, a null string is stored, and loadFromBundle then falls back to
        // an empty FeedbackItem.
        val jsonFeedbackItem = try {
            gson.toJson(feedbackItem)
        } catch (e: Exception) {
            null
        }

        outState?.putString(SMART_TRAINING_FEEDBACK_KEY, jsonFeedbackItem)
        outState?.putInt(DURATION_KEY, timeInSeconds)
        outState?.putInt(RPE_KEY, rpe)
        // Power and heart rate are written only when non-null, so loadFromBundle can use
        // containsKey to tell an empty field from 0.
        power?.let {
            outState?.putInt(POWER_KEY, it)
        }
        heartRate?.let {
            outState?.putInt(HEART_RATE_KEY, it)
        }
        outState?.putString(DATE_KEY, date)
        outState?.putBoolean(IS_EDITING_KEY, isEditing)
    }

    override fun loadFromBundle(savedInstanceState: Bundle) {
        // A missing key yields "", and any deserialization exception is replaced with a default
        // FeedbackItem().
        val jsonFeedbackItem = savedInstanceState.getString(SMART_TRAINING_FEEDBACK_KEY, "")
        val gson = GsonHelper.buildDeserializerGson()
        feedbackItem = try {
            gson.fromJson(jsonFeedbackItem, FeedbackItem::class.java)
        } catch (e: Exception) {
            FeedbackItem()
        }
        // getInt returns 0 for a missing key, which would leave confirm disabled until a duration
        // is set again.
        timeInSeconds = savedInstanceState.getInt(DURATION_KEY)
        // The saved RPE is restored as-is, without the DEFAULT_ZONE_VALUE fallback used at
        // construction.
        rpe = savedInstanceState.getInt(RPE_KEY)
        // Power and heart rate are only saved when set
        power = if (savedInstanceState.containsKey(POWER_KEY)) savedInstanceState.getInt(POWER_KEY) else null
        heartRate = if (savedInstanceState.containsKey(HEART_RATE_KEY)) savedInstanceState.getInt(HEART_RATE_KEY) else null
        date = savedInstanceState.getString(DATE_KEY, "")
        isEditing = savedInstanceState.getBoolean(IS_EDITING_KEY)
    }
    // endregion
}

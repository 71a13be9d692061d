/*
 * Drives a feedback form where the user reports a workout's perceived effort (RPE), duration,
 * heart rate and, in subclasses, power and ride type, for an existing or new feedback entry. The
 * editable values start as copies of the FeedbackItem's fields. View callbacks change them and
 * re-evaluate the confirm button against the item. Confirming waits for the keyboard to close,
 * checks valuesAreValid, then creates or updates the entry through SmartTrainingDataProvider; a
 * successful call sends a local "side flow completed" broadcast and pops or replaces the fragment.
 * saveInstance and loadFromBundle carry the edited state and the item across view recreation.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.manualFeedback

import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.OnResponseReceivedListener
import cc.join.join_cycling.classes.enums.RideType
import cc.join.join_cycling.classes.enums.WorkoutZone
import cc.join.join_cycling.classes.listeners.OnKeyboardClosedListener
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.SmartTrainingDataProvider
import cc.join.join_cycling.classes.models.error.RestError
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.performanceIncrease.AthleticProfilePerformanceIncreaseFragment
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.AthleticProfileReviewFragment
import cc.join.join_cycling.classes.helpers.GsonHelper

import java.util.concurrent.TimeUnit

open class ManualFeedbackBasePresenter(protected var mInterface: ManualFeedbackInterface?,
                                       protected var feedbackItem: FeedbackItem,
                                       protected var date: String,
                                       protected var isEditing: Boolean): RestorableInterface {
    companion object {
        /**
         * Used as the RPE when the item has none and when the seek bar reports 0 or 1; it maps to
         * ZONE_1.
         */
        const val DEFAULT_ZONE_VALUE: Int = 2

        private const val SMART_TRAINING_FEEDBACK_KEY: String = "feedbackKey"
        private const val DURATION_KEY: String = "durationKey"
        private const val RPE_KEY: String = "rpeKey"
        private const val RIDE_TYPE_KEY: String = "rideTypeKey"
        private const val POWER_KEY: String = "powerKey"
        private const val HEART_RATE_KEY: String = "heartRateKey"
        private const val DATE_KEY: String = "dateKey"
        private const val IS_EDITING_KEY: String = "isEditingKey"
    }

    open val shouldShowPowerField: Boolean = false
    open val shouldShowRideTypeField: Boolean = false

    /**
     * Entries that carry a source get no data fields, and a different title and description below.
     */
    val shouldShowDataFields: Boolean
        get() = feedbackItem.source == null

    val shouldShowDeleteButton: Boolean
        get() = isEditing

    /**
     * A new entry only needs a positive duration, while an edited one also needs a change. For
     * example, editing with nothing changed and 30 minutes gives false.
     */
    open val shouldEnableConfirmButton: Boolean
        get() = ((isEditing && dataModified) || !isEditing) && timeInMinutes > 0

    open val title: String
        get() = JOINApplication.appContext.getString(when (feedbackItem.source) {
            null -> R.string.SMART_TRAINING_feedback_different_title

            else -> R.string.SMART_TRAINING_feedback_strava_title
        })

    open val description: String
        get() = JOINApplication.appContext.getString(when (feedbackItem.source) {
            null -> R.string.SMART_TRAINING_feedback_different_description

            else -> R.string.SMART_TRAINING_feedback_strava_description
        })

    open val timeSeekBarTitle: String? = null

    /**
     * These working copies start from the item and are compared against it in dataModified. The
     * item's own fields are not changed here.
     */
    var timeInMinutes: Int = feedbackItem.duration ?: 0
    var rpe: Int = feedbackItem.rpe ?: DEFAULT_ZONE_VALUE
    protected var rideType: RideType? = feedbackItem.rideType
        set
    protected var power: Int? = feedbackItem.power
        set
    private var heartRate: Int? = feedbackItem.heartRate


    open fun onResume() {
        mInterface?.setupStatusBarAppearance()
        mInterface?.setupView()

        mInterface?.setInitialHeartRate(this.formattedHeartRate)

        // The zone is derived from the current RPE; for example, rpe 7 gives ZONE_3, whose
        // gradient colours are applied without animation on resume.
        val zone = getZoneForSeekBarValue(rpe)
        mInterface?.setBackgroundGradientColor(zone.colorGradientFrom, zone.colorGradientTo)

        mInterface?.setProgressValue(rpe)

        val sportType = feedbackItem.sportType
        // The RPE title and explanation are looked up per sport, so they are skipped when the item
        // has no sport type.
        if (sportType != null)
            mInterface?.setRPEInfo(rpe.toString(), zone.titleForValue(sportType.localizedKey, rpe), zone.explanationForValue(sportType.localizedKey, rpe))
    }

    /**
     * Seek bar values 0 to 10 map onto five zones, and anything outside that range falls back to
     * ZONE_1.
     */
    fun getZoneForSeekBarValue(value: Int): WorkoutZone {
        return when (value) {
            0, 1, 2, 3 -> WorkoutZone.ZONE_1
            4, 5, 6 -> WorkoutZone.ZONE_2
            7, 8 -> WorkoutZone.ZONE_3
            9 -> WorkoutZone.ZONE_4
            10 -> WorkoutZone.ZONE_5
            else -> WorkoutZone.ZONE_1
        }
    }

    // -------------------------------------------
    //	ACTION HANDLERS
    // -------------------------------------------
    fun onSeekBarProgressChanged(progress: Int) {
        // Progress 0 or 1 is raised to the default, so the seek bar never stores an RPE below 2.
        // For example, progress 1 gives rpe 2 and ZONE_1.
        val progressValue = if (progress <= 1) DEFAULT_ZONE_VALUE else progress
        rpe = progressValue

        val zone = getZoneForSeekBarValue(progressValue)

        mInterface?.setGradientAnimation(zone.colorGradientFrom, zone.colorGradientTo)
        feedbackItem.sportType?.let {
            mInterface?.setRPEInfo(rpe.toString(), zone.titleForValue(it.localizedKey, rpe), zone.explanationForValue(it.localizedKey, rpe))
        }
        // The button state is recomputed on each change because shouldEnableConfirmButton depends
        // on rpe through dataModified.
        mInterface?.enableConfirmButton(shouldEnableConfirmButton)
    }

    fun confirmAction() {
        // Validation and the network call run only in the keyboard-closed callback, so nothing is
        // sent until the view reports that the keyboard is gone.
        mInterface?.closeKeyboardIfNeeded(object: OnKeyboardClosedListener {
            override fun keyboardClosed() {
                if (valuesAreValid()) {
                    if (isEditing) updateFeedback() else sendFeedback()
                }
            }
        })
    }

    fun deleteFeedbackAction() {
        // On error the description is shown and the screen stays. On success the same local
        // broadcast that ends the side flow after sending is issued before popping.
        SmartTrainingDataProvider().deleteFeedback(feedbackItem.id, object: OnResponseReceivedListener {
            override fun responseReceived(responseObject: Any?, error: RestError?) {
                mInterface?.enableProgressBar(false)

                if (error != null)
                    mInterface?.showError(error.description)
                else {
                    // Dismiss side flow
                    val intent = Intent("smartTrainingSideFlowCompletedLB")
                    // LocalBroadcastManager delivers only within this app's process, to receivers
                    // registered for this action string.
                    LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)

                    mInterface?.popFragment()
                }
            }
        })
    }

    fun onDestroyView() {
        mInterface?.cleanViewHierarchy()
    }

    fun backAction() {
        // Any difference in RPE, duration or heart rate from the item triggers the leave alert
        // instead of popping straight away.
        if (dataModified)
            mInterface?.showLeaveAlert()
        else
            mInterface?.popFragment()
    }

    fun modifyHeartRate(value: String) {
        try {
            // Empty or non-numeric text clears the heart rate to null; for example, "" gives null
            // and "72" gives 72. The range is checked separately by isValidHeartRate.
            heartRate = Integer.parseInt(value)
        } catch (e: NumberFormatException) {
            heartRate = null
        }

        mInterface?.enableConfirmButton(shouldEnableConfirmButton)
    }

    fun modifyTime(value: Int) {
        timeInMinutes = value
        mInterface?.enableConfirmButton(shouldEnableConfirmButton)
    }

    /**
     * These are no-ops in the base presenter, so power and ride type stay at their item values
     * unless a subclass overrides them.
     */
    open fun modifyPower(value: String) { }

    open fun selectRideTypeAction() { }

    // -------------------------------------------
    //	API HANDLERS
    // -------------------------------------------
    protected fun sendFeedback() {
        mInterface?.enableProgressBar(true)

        // Duration is sent in seconds, and unset power, heart rate, sport and ride type go as null
        // server values.
        SmartTrainingDataProvider().setDifferentFeedback(date, rpe, timeInSeconds, power, heartRate,
                feedbackItem.sportType?.serverKey, rideType?.serverKey, feedbackItem.isForPlannedActivity,
                object : OnResponseReceivedListener {
                    override fun responseReceived(responseObject: Any?, error: RestError?) {
                        mInterface?.enableProgressBar(false)

                        if (error != null)
                            mInterface?.showError(error.description)
                        else {
                            // Dismiss side flow
                            val intent = Intent("smartTrainingSideFlowCompletedLB")
                            LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)

                            mInterface?.popFragment()
                        }
                    }
                })
    }

    protected fun updateFeedback() {
        mInterface?.enableProgressBar(true)

        feedbackItem?.let {
            // An update reuses the item's id and activityId and marks the entry with the DIFFERENT
            // status.
            SmartTrainingDataProvider().updateFeedback(it.id, it.activityId, FeedbackItem.Status.DIFFERENT,
                    date, rpe, timeInSeconds, power, heartRate, feedbackItem.sportType?.serverKey,
                    rideType?.serverKey, feedbackItem.isForPlannedActivity,
                    object: OnResponseReceivedListener {
                        override fun responseReceived(responseObject: Any?, error: RestError?) {
                            mInterface?.enableProgressBar(false)
                            if (error != null)
                                mInterface?.showError(error.description)
                            else {
                                // If the response is not a FeedbackItem, only the progress bar is
                                // hidden and the screen stays open.
                                val updatedFeedbackItem = responseObject as? FeedbackItem
                                updatedFeedbackItem?.let { handleFeedbackItemAfterSuccessfulUpdate(it) }
                            }
                        }
                    })
        }
    }

    private fun handleFeedbackItemAfterSuccessfulUpdate(feedbackItem: FeedbackItem) {
        // Without performance results the flow ends as for a new entry; with them a result screen
        // replaces this fragment.
        if (feedbackItem.performanceResults == null) {
            // Dismiss side flow
            val intent = Intent("smartTrainingSideFlowCompletedLB")
            LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
            mInterface?.popFragment()
        } else {
            val ftpChange: Int? = feedbackItem.performanceResults?.ftpChange?.old
            val hrChange: Int? = feedbackItem.performanceResults?.hrChange?.old

            val fragment =
                    if (ftpChange != 0 && hrChange != 0)
                        AthleticProfilePerformanceIncreaseFragment.instantiate(feedbackItem.performanceResults)
                    else
                        AthleticProfileReviewFragment.instantiateForDataDetected(feedbackItem.id)

            mInterface?.popAndPush(fragment)
        }
    }

    /**
     * The base returns false, so confirmAction sends nothing unless a subclass overrides this.
     */
    open fun valuesAreValid(): Boolean {
        return false
    }

    /*
*	CALCULATED PROPERTIES
*/
    open val dataModified: Boolean
        get() {
            var modified = true

            // Only RPE, duration and heart rate are compared. Because the item's values may be
            // null, an item with no duration and a time of 0 counts as modified even when
            // untouched.
            if (rpe == this.feedbackItem.rpe &&
                    timeInMinutes == this.feedbackItem.duration &&
                    !(heartRate != this.feedbackItem.heartRate)) {
                modified = false
            }

            return modified
        }

    val isValidHeartRate: Boolean
        get() {
            var valid: Boolean

            try {
                val hr = if (heartRate != null) heartRate else 0
                // A missing heart rate is valid; otherwise it must lie in 20..249 inclusive. For
                // example, 19 is invalid and 249 is valid.
                valid = heartRate == null || 20.compareTo(hr ?: 0) <= 0 && 249.compareTo(hr ?: 0) >= 0
            } catch (e: NumberFormatException) {
                valid = false
            }

            return  valid
        }

    /**
     * Null or non-positive heart rates show as an empty field rather than "0".
     */
    private val formattedHeartRate: String
        get() = if (heartRate != null && heartRate ?: 0 > 0) heartRate.toString() else ""

    /*
       *	COMPUTED PROPERTIES
       */
    private val timeInSeconds: Int
        get() = if (timeInMinutes > 0) TimeUnit.MINUTES.toSeconds(timeInMinutes.toLong()).toInt() else 0


    /*
     *	SAVING INSTANCE & RECREATE VIEW
     */
    override fun saveInstance(outState: Bundle?) {
        val gson = GsonHelper.buildSerializerGson()
        var feedbackItemJSONString: String?
        try {
            // If serialization throws, a null string is stored, and restoring it falls back to an
            // empty FeedbackItem.
            feedbackItemJSONString = gson!!.toJson(feedbackItem)
        } catch (e: Exception) {
            feedbackItemJSONString = null
        }

        outState?.putString(SMART_TRAINING_FEEDBACK_KEY, feedbackItemJSONString)
        outState?.putInt(DURATION_KEY, timeInMinutes)
        outState?.putInt(RPE_KEY, rpe)

        // Ride type is stored only when set, and the restore keeps the current value when the key
        // is missing.
        rideType?.let { outState?.putSerializable(RIDE_TYPE_KEY, it) }
        // Power and heart rate are written only when set. Bundle.getInt returns 0 for absent keys,
        // so the restore checks for each key and leaves the value null when it is absent.
        power?.let { outState?.putInt(POWER_KEY, it) }
        heartRate?.let { outState?.putInt(HEART_RATE_KEY, it) }
        outState?.putString(DATE_KEY, date)
        outState?.putBoolean(IS_EDITING_KEY, isEditing)
    }

    override fun loadFromBundle(savedInstanceState: Bundle) {
        // When the key is absent the string defaults to "", and any parse exception is replaced by
        // a fresh FeedbackItem.
        val feedbackItemJSONString = savedInstanceState.getString(SMART_TRAINING_FEEDBACK_KEY, "")
        val gson = GsonHelper.buildDeserializerGson()
        val obtainedFeedbackItem: FeedbackItem

        // Check for deserializing errors
        try {
            obtainedFeedbackItem = gson!!.fromJson(feedbackItemJSONString, FeedbackItem::class.java)
        } catch (e: Exception) {
            obtainedFeedbackItem = FeedbackItem()
        }


        feedbackItem = obtainedFeedbackItem
        // Bundle.getInt returns 0 for a missing key, so an absent duration or RPE restores as 0.
        timeInMinutes = savedInstanceState.getInt(DURATION_KEY)
        rpe = savedInstanceState.getInt(RPE_KEY)

        val savedRideTypeSerializable = savedInstanceState.getSerializable(RIDE_TYPE_KEY)
        if (savedRideTypeSerializable != null) rideType = savedRideTypeSerializable as RideType

        // TODO: Check if power == 0 is valid
        // TODO: Restore power without int transformation
        power = if (savedInstanceState.containsKey(POWER_KEY)) savedInstanceState.getInt(POWER_KEY) else null

        // TODO: Restore heart rate without int transformation
        heartRate = if (savedInstanceState.containsKey(HEART_RATE_KEY)) savedInstanceState.getInt(HEART_RATE_KEY) else null
        // When the key is missing, the date becomes an empty string and isEditing becomes false.
        date = savedInstanceState.getString(DATE_KEY, "")
        isEditing = savedInstanceState.getBoolean(IS_EDITING_KEY)
    }
}

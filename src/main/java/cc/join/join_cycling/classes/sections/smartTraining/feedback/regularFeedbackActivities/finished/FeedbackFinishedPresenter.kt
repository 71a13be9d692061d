/*
 * Drives a screen where the user reports on a finished workout: perceived exertion, duration,
 * power, heart rate and distance. The feedback is then created, updated or deleted through the
 * data provider. The constructor copies the FeedbackItem's values into working fields, and the
 * view's setters change those fields and re-evaluate isValid to enable or disable saving. Every
 * request reads the working fields back, disables its button and shows progress, and on error
 * re-enables the button and shows the message. On success the screen closes, or after an update
 * that returns performance results a result fragment is pushed. saveState and restoreState carry
 * the working state across a Bundle.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.finished

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.FeedbackId
import cc.join.HeartRate
import cc.join.Rpe
import cc.join.Speed
import cc.join.SportType
import cc.join.WorkoutZone
import cc.join.features.base.BaseFragment
import cc.join.features.base.OnKeyboardClosedListener
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.getLabel
import cc.join.join_cycling.classes.extensions.getZoneAccentColor
import cc.join.join_cycling.classes.extensions.getZoneBackgroundColor
import cc.join.join_cycling.classes.extensions.getZoneRpeHint
import cc.join.join_cycling.classes.extensions.getZoneRpeTip
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSmartTrainingDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.SmartTrainingDataProvider
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.models.smartTraining.PerformanceResults
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.performanceChange.AthleticProfilePerformanceChangeFragment
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.AthleticProfileReviewFragment
import cc.join.join_cycling.classes.sections.smartTraining.feedback.containers.regularFeedback.RegularFeedbackContainerActivity
import cc.join.join_cycling.classes.sections.smartTraining.feedback.helper.FeedbackFlowLauncherHelper
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType
import cc.join.toHeartRate
import com.google.gson.Gson
import java.util.Locale
import kotlin.math.abs
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Each constructor parameter is copied into a field below. dataProvider defaults to
 * DefaultSmartTrainingDataProvider, so callers pass it only to use another provider.
 */
open class FeedbackFinishedPresenter(
    view: FeedbackFinishedInterface,
    feedbackItem: FeedbackItem,
    date: String,
    editing: Boolean,
    dataProvider: SmartTrainingDataProvider = DefaultSmartTrainingDataProvider()
) : RestorableInterface {
    companion object {
        /**
         * Used when the item has no rpe, and when setRpe receives a level of 1 or lower.
         */
        private val DEFAULT_RPE = Rpe(2)
    }

    protected val view: FeedbackFinishedInterface = view
    private var dataProvider: SmartTrainingDataProvider = dataProvider
    protected var feedbackItem: FeedbackItem = feedbackItem
    private var date: String = date
    private var editing: Boolean = editing
    private val powerInputVisible: Boolean = true
    open fun isPowerInputVisible(): Boolean {
        return this.powerInputVisible
    }

    open fun isPerformanceTestDataVisible(): Boolean {
        return false
    }

    private val title: String = ""
    open fun getTitle(): String {
        return this.title
    }

    /**
     * Open so subclasses can keep target values elsewhere. setTargetPower stores through
     * setTargetPowerValue, and both requests read back through this getter.
     */
    protected open fun getTargetPower(): kotlin.Int? {
        return this.targetPower
    }

    protected open fun setTargetPowerValue(power: kotlin.Int?) {
        this.targetPower = power
    }

    private var targetPower: kotlin.Int? = null
    protected open fun getTargetHeartRate(): kotlin.Int? {
        return this.targetHeartRate
    }

    protected open fun setTargetHeartRateValue(hr: kotlin.Int?) {
        this.targetHeartRate = hr
    }

    private var targetHeartRate: kotlin.Int? = null
    /**
     * This base implementation ignores distance edits. distance keeps the value formatDistance
     * gave it unless a subclass overrides this.
     */
    open fun onDistanceChanged(value: kotlin.String) {
    }

    private var distanceInputVisible: kotlin.Boolean = false
    open fun isDistanceInputVisible(): kotlin.Boolean {
        return this.distanceInputVisible
    }

    /**
     * Working copies of the item's values. hasChanges compares them against the item's originals
     * to detect edits.
     */
    private var power: kotlin.Int? = feedbackItem.power
    private var heartRate: kotlin.Int? = feedbackItem.heartRate
    protected var rpe: Rpe = if (feedbackItem.rpe != null) feedbackItem.rpe!! else DEFAULT_RPE
    /**
     * An item without durationSeconds starts at zero seconds, which keeps isValid false until a
     * duration is set.
     */
    private var duration: Duration = if (feedbackItem.durationSeconds != null) feedbackItem.durationSeconds!!.toDuration(
        DurationUnit.SECONDS) else 0.toDuration(DurationUnit.SECONDS)
    /**
     * Set from the item once. hasChanges compares it with the item's current isForPlannedActivity,
     * which setRecorded changes. For example, item false, then setRecorded(true), gives false vs
     * true, so a change is reported.
     */
    private var recorded: kotlin.Boolean = if (feedbackItem.isForPlannedActivity != null) feedbackItem.isForPlannedActivity!! else false
    private var sportType: SportType = if (feedbackItem.sportType != null) feedbackItem.sportType!! else SportType.CYCLING
    // Depends on the duration above, so it is initialized after it
    protected var distance: String? = formatDistance()
    /**
     * An empty heart rate counts as valid. A value is valid only inside HeartRate.range.
     */
    protected open fun isHeartRateValid(): kotlin.Boolean {
        val heartRate = this.heartRate
        return heartRate == null || heartRate.toHeartRate() in HeartRate.range
    }

    /**
     * An empty power counts as valid. Otherwise only 50 to 499 passes: 50 is accepted, while 49
     * and 500 are rejected.
     */
    protected open fun isPowerValid(): kotlin.Boolean {
        try {
            val powerInt: kotlin.Int? = this.power
            if (powerInt != null) {
                return powerInt >= 50 && powerInt < 500
            }
            return true
        } catch (e: NumberFormatException) {
        }
        return false
    }

    /**
     * With a linked activity, the sport label is appended after " - " only when the item has a
     * sport type. Without an activity, a different string is used.
     */
    open fun getHeaderText(): String {
        val headerText: String
        if (feedbackItem.activityId != null) {
            val sport = feedbackItem.sportType?.getLabel(JOINApplication.getAppContext())
            headerText = JOINApplication.getAppContext().getString(R.string.k7) + if (sport != null) " - $sport" else ""
        } else {
            headerText = JOINApplication.getAppContext().getString(R.string.A7)
        }
        return headerText
    }

    fun getSportTitleRes(): kotlin.Int {
        return if (sportType === SportType.CYCLING) R.string.M9 else R.string.z6
    }

    /**
     * Compares against the item's stored RPE, or DEFAULT_RPE when none is stored. For example,
     * with stored 5, choosing 7 gives a difference of 2 and is close, while choosing 8 gives 3 and
     * is not.
     */
    fun isRpeClose(rpe: Rpe): kotlin.Boolean {
        return abs(this.getRpeOrDefault().value - rpe.value) < 3
    }

    /**
     * Reads the original item, not the working rpe, so it stays fixed while the user moves the
     * slider.
     */
    protected fun getRpeOrDefault(): Rpe {
        return if (feedbackItem.rpe != null) feedbackItem.rpe!! else DEFAULT_RPE
    }

    protected fun isEditingMode(): kotlin.Boolean {
        return editing
    }

    /**
     * On keyboard close the checks run in order: power, then heart rate, then RPE. The first check
     * that fails shows its error and stops, so nothing is sent.
     */
    open fun listenKeyboardClosed() {
        view.setOnKeyboardClosedListener(object : OnKeyboardClosedListener {
            override fun onKeyboardClosed() {
                if (!isPowerValid()) {
                    view.showPowerError()
                    return
                }
                if (!isHeartRateValid()) {
                    view.showHeartRateError()
                    return
                }
                // Edit mode skips the RPE closeness check. Otherwise, a choice 3 or more levels
                // away from the stored RPE shows the RPE check dialog instead of saving.
                val isCorrectRpe: kotlin.Boolean = isEditingMode() || isRpeClose(rpe)
                if (!isCorrectRpe) {
                    // Picks one message when the stored RPE is higher than the chosen one, and the
                    // other message otherwise.
                    view.showRpeCheckDialog(if (getRpeOrDefault().compareTo(rpe) > 0) R.string.O7 else R.string.N7)
                } else if (isPerformanceTestDataVisible()) {
                    onSubmit()
                } else if (isEditingMode()) {
                    updateFeedback()
                } else {
                    createFeedback()
                }
            }
        })
    }

    /**
     * Sends the request directly, without the power, heart rate and RPE checks that
     * listenKeyboardClosed runs first.
     */
    fun submit() {
        // Edit mode goes through updateFeedback, which sends the existing id. New feedback goes
        // through createFeedback.
        if (this.editing) {
            this.updateFeedback()
        } else {
            this.createFeedback()
        }
    }

    protected open fun onSubmit() {
    }

    open fun getScreenTitle(): String {
        return JOINApplication.getAppContext().getString(R.string.w7)
    }

    /**
     * Colors come from the zone of the working rpe. fillInputs gets empty text for power or heart
     * rate when the value is null or not positive.
     */
    open fun refreshView() {
        view.applyLightStatusBar()
        view.setUpViews()
        val feedbackZone: WorkoutZone = rpe.zone
        view.setBackgroundGradient(ContextCompat.getColor(JOINApplication.getAppContext(),
            feedbackZone.getZoneBackgroundColor()),
            ContextCompat.getColor(JOINApplication.getAppContext(),
                feedbackZone.getZoneAccentColor()))
        view.fillInputs(rpe, powerText, heartRateText)
    }

    /**
     * Any level of 1 or lower, including 0 and negatives, falls back to DEFAULT_RPE. For example,
     * setRpe(1) stores Rpe(2).
     */
    fun setRpe(rpeLevel: kotlin.Int) {
        val rpe: Rpe
        if (rpeLevel > 1) {
            rpe = Rpe(rpeLevel)
        } else {
            rpe = DEFAULT_RPE
        }
        this.rpe = rpe
        val feedbackZone: WorkoutZone = rpe.zone
        view.animateBackground(ContextCompat.getColor(JOINApplication.getAppContext(),
            feedbackZone.getZoneBackgroundColor()),
            ContextCompat.getColor(JOINApplication.getAppContext(),
                feedbackZone.getZoneAccentColor()))
        view.setRpeDetails(this.rpe, feedbackZone.getZoneRpeTip(JOINApplication.getAppContext(), this.rpe), feedbackZone.getZoneRpeHint(JOINApplication.getAppContext(), this.rpe))
        // Re-evaluated because a new rpe can change hasChanges in edit mode.
        view.setSaveEnabled(isValid)
    }

    open fun onPerformanceTestHeaderClicked() {
    }

    /**
     * In this base version, target values and distance are not compared, so editing only those
     * does not count as a change.
     */
    protected open fun hasChanges(): kotlin.Boolean {
        // Duration is compared in whole seconds. An item with no rpe, durationSeconds or flag is
        // compared as the DEFAULT_RPE, 0 s and false the working copy starts from.
        return !(rpe == getRpeOrDefault() && duration.inWholeSeconds.toInt() == (feedbackItem.durationSeconds ?: 0) && power == feedbackItem.power && heartRate == feedbackItem.heartRate && recorded == (feedbackItem.isForPlannedActivity ?: false))
    }

    /**
     * All three must hold. An isEligibleForPlannedActivity of null counts as not eligible.
     */
    val isEditable: kotlin.Boolean
        get() {
            return editing && feedbackItem.isEligibleForPlannedActivity == true && feedbackItem.activityId != null
        }
    val isEditing: kotlin.Boolean
        get() {
            return editing
        }

    /**
     * Text that is not a whole number becomes null. For example, "" or "abc" clears power, and an
     * empty power passes isPowerValid.
     */
    fun setPower(power: String) {
        this.power = try {
            power.toInt()
        } catch (e: NumberFormatException) {
            null
        }
        if (view != null) {
            view.setSaveEnabled(isValid)
        }
    }

    /**
     * Zero or negative power is shown as an empty field rather than "0".
     */
    private val powerText: String
        get() {
            return if (power != null && power!! > 0) power!!.toString() else ""
        }

    protected val heartRateText: String
        get() {
            return if (heartRate != null && heartRate!! > 0) heartRate!!.toString() else ""
        }

    fun setHeartRate(heartRate: String) {
        this.heartRate = try {
            heartRate.toInt()
        } catch (e: NumberFormatException) {
            null
        }
        if (view != null) {
            view.setSaveEnabled(isValid)
        }
    }

    /**
     * Parsed the same way as setPower: text that is not a number clears the target.
     */
    fun setTargetPower(power: String) {
        var powerInt: kotlin.Int?
        try {
            powerInt = power.toInt()
        } catch (e: NumberFormatException) {
            powerInt = null
        }

        setTargetPowerValue(powerInt)

        if (view != null) {
            view.setSaveEnabled(this.isValid)
        }
    }

    fun setTargetHeartRate(heartRate: String) {
        var heartRateInt: kotlin.Int?
        try {
            heartRateInt = heartRate.toInt()
        } catch (e: NumberFormatException) {
            heartRateInt = null
        }

        setTargetHeartRateValue(heartRateInt)

        if (view != null) {
            view.setSaveEnabled(this.isValid)
        }
    }

    /**
     * Power and heart rate ranges are not part of this check. They are enforced in
     * listenKeyboardClosed.
     */
    protected open val isValid: kotlin.Boolean
        get() {
            // Saving needs a duration of at least one second and, in edit mode, at least one
            // change. For example, 0 minutes keeps saving disabled.
            return (!editing || hasChanges()) && duration.inWholeSeconds > 0L
        }

    /**
     * Sends the item's id, activityId, status and isForPlannedActivity together with the working
     * values. setRecorded therefore affects this request through the item's status and flag.
     */
    protected fun updateFeedback() {
        if (view != null) {
            view.setSaveClickable(false)
        }
        if (view != null) {
            view.setProgressVisible(true)
        }
        val item: FeedbackItem = feedbackItem
        dataProvider.updateFeedback(item.id, item.activityId, item.status, date, rpe, duration, power, computeSpeed(), heartRate, getTargetPower(), getTargetHeartRate(), sportType, null, item.isForPlannedActivity, object : OnResponseReceivedListener {
            override fun onResponseReceived(`object`: Any?, error: RestError?) {
                view.setProgressVisible(false)
                if (error != null) {
                    view.setSaveClickable(true)
                    view.showMessage(error.description)
                    return
                }
                // A successful response that is not a FeedbackItem re-enables saving and leaves
                // the screen open. Progress was already hidden above.
                val item: FeedbackItem? = `object` as? FeedbackItem
                if (item != null) {
                    onItemLoaded(item)
                } else {
                    view.setSaveClickable(true)
                }
            }
        })
    }

    /**
     * Open for subclasses. A success always broadcasts completion when applicable, then closes
     * with the success result.
     */
    protected open fun createFeedback() {
        if (view != null) {
            view.setSaveClickable(false)
        }
        if (view != null) {
            view.setProgressVisible(true)
        }
        dataProvider.setFinishedFeedback(date, rpe, duration, power, computeSpeed(), heartRate, getTargetPower(), getTargetHeartRate(), sportType, object : OnResponseReceivedListener {
            override fun onResponseReceived(`object`: Any?, error: RestError?) {
                view.setProgressVisible(false)
                if (error != null) {
                    view.setSaveClickable(true)
                    view.showMessage(error.description)
                    return
                }
                notifySmartTrainingCompleted()
                closeScreen(true)
            }
        })
    }

    /**
     * Without a distance no speed is sent. Otherwise the speed is parsed from the distance text
     * and the current duration, so changing the duration changes the speed sent for the same
     * distance.
     */
    private fun computeSpeed(): Speed? {
        return distance?.let { FormatUtils.parseSpeed(it, duration) }
    }

    /**
     * Turns the item's stored speed into a distance over the current duration. It therefore needs
     * duration to be set before it is called.
     */
    protected fun formatDistance(): String? {
        val speed: Speed? = feedbackItem.speed
        var distance: String? = null
        if (speed != null) {
            distance = FormatUtils.formatDistance(speed.distanceOver(duration))
        }
        return distance
    }

    /**
     * Only the delete button is disabled during the request. On success closeScreen gets deleted
     * set to true.
     */
    fun deleteFeedback() {
        if (view != null) {
            view.setDeleteClickable(false)
        }
        if (view != null) {
            view.setProgressVisible(true)
        }
        dataProvider.deleteFeedback(feedbackItem.id, object : OnResponseReceivedListener {
            override fun onResponseReceived(`object`: Any?, error: RestError?) {
                view.setProgressVisible(false)
                if (error != null) {
                    view.setDeleteClickable(true)
                    view.showMessage(error.description)
                    return
                }
                notifySmartTrainingCompleted()
                closeScreen(true, true)
            }
        })
    }

    /**
     * When the host is not the container activity, the back stack is popped and no result code is
     * produced. Otherwise deleted takes precedence over success when the result code is chosen.
     */
    private fun closeScreen(success: kotlin.Boolean, deleted: kotlin.Boolean = false) {
        if (view.getHostActivity() !is RegularFeedbackContainerActivity) {
            view.popBackStack()
        } else {
            val resultCode: kotlin.Int
            if (deleted) {
                // Result code reported when the feedback was deleted
                resultCode = 2453
            } else {
                if (success) {
                    resultCode = Activity.RESULT_OK
                } else {
                    resultCode = Activity.RESULT_CANCELED
                }
            }
            view.finishWithResult(resultCode)
        }
    }

    /**
     * Without changes, the screen closes with the cancelled result.
     */
    fun onCloseRequested() {
        // With unsaved changes the screen stays open and the leave-without-saving dialog is shown instead.
        if (hasChanges()) {
            view.showLeaveWithoutSavingDialog()
            return
        }
        closeScreen(false)
    }

    /**
     * Truncates to whole minutes, so 150 s reads as 2.
     */
    val durationMinutes: kotlin.Int
        get() {
            return duration.toInt(DurationUnit.MINUTES)
        }

    /**
     * Replaces the duration with whole minutes, so any extra seconds are lost. For example, an
     * item of 150 s shows 2 minutes, and setting 2 stores 120 s, which hasChanges reports as a
     * change.
     */
    fun setDurationMinutes(minutes: kotlin.Int) {
        duration = minutes.toDuration(DurationUnit.MINUTES)
        if (view != null) {
            view.setSaveEnabled(isValid)
        }
    }

    fun getDistanceLabel(context: Context): String {
        return context.getString(R.string.k1) + " " + FormatUtils.getUnitLabel(UnitType.DISTANCE)
    }

    /**
     * Reads the item live, so it reflects the latest setRecorded call.
     */
    val isRecorded: kotlin.Boolean
        get() {
            return if (feedbackItem.isForPlannedActivity != null) feedbackItem.isForPlannedActivity!! else false
        }

    /**
     * Writes straight into the item. The status becomes DONE when recorded and DIFFERENT
     * otherwise, and updateFeedback sends both values.
     */
    fun setRecorded(recorded: kotlin.Boolean) {
        feedbackItem.isForPlannedActivity = recorded
        feedbackItem.status = if (recorded) FeedbackItem.Status.DONE else FeedbackItem.Status.DIFFERENT
        if (view != null) {
            view.setSaveEnabled(isValid)
        }
    }

    fun getSummaryText(context: Context): String {
        return java.lang.String.format("%s %s %s",
            context.getString(R.string.l1),
            FormatUtils.getUnitLabel(UnitType.DISTANCE),
            context.getString(R.string.e1).lowercase(Locale.ROOT))
    }

    /**
     * True whenever the feedback is not linked to an activity.
     */
    fun hasNoDistance(): kotlin.Boolean {
        return feedbackItem.activityId == null
    }

    /**
     * Works on the item returned by the server, not on the presenter's field. Without performance
     * results, it broadcasts completion and closes.
     */
    private fun onItemLoaded(feedbackItem: FeedbackItem) {
        val resultsFeedbackItem: PerformanceResults? = feedbackItem.performanceResults
        if (resultsFeedbackItem != null) {
            val includePower: kotlin.Boolean = feedbackItem.performanceTestResults != null
            showResultsFragment(resultsFeedbackItem, includePower, feedbackItem.id)
        } else {
            notifySmartTrainingCompleted()
            closeScreen(true)
        }
    }

    /**
     * An old FTP of exactly 0 picks the review fragment regardless of heart rate. Otherwise, an
     * old heart rate of 0 picks it too, and all other cases show the performance change fragment.
     * For example, an ftpChange with old null and an hrChange with old 0 gives the review
     * fragment.
     */
    private fun showResultsFragment(results: PerformanceResults, includePower: kotlin.Boolean, id: FeedbackId) {
        var fragment: BaseFragment
        if (results.ftpChange != null && results.ftpChange!!.old != null && results.ftpChange!!.old == 0) {
            fragment = AthleticProfileReviewFragment.newDataDetectedInstance(id)
        } else {
            if (results.hrChange != null && results.hrChange!!.old == 0) {
                fragment = AthleticProfileReviewFragment.newDataDetectedInstance(id)
            } else {
                fragment = AthleticProfilePerformanceChangeFragment.newInstance(results, includePower)
            }
        }
        view.pushFragment(fragment)
    }

    /**
     * Broadcasts only when the host is the container activity and its launcher feature is
     * SMART_TRAINING. The broadcast goes through LocalBroadcastManager, so only receivers in this
     * app process see it.
     */
    private fun notifySmartTrainingCompleted() {
        val hostActivity = view.getHostActivity()
        val launcherFeature: FeedbackFlowLauncherHelper.LauncherFeature?
        if (hostActivity is RegularFeedbackContainerActivity) {
            launcherFeature = hostActivity.getLauncherFeature()
        } else {
            launcherFeature = null
        }
        if (launcherFeature === FeedbackFlowLauncherHelper.LauncherFeature.SMART_TRAINING) {
            val intent: Intent = Intent("smartTrainingDetailSideFlowCompletedLB")
            LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).sendBroadcast(intent)
        }
    }

    /**
     * If serialization fails, null is stored under the feedback key. Target values, distance,
     * sportType and recorded are not written.
     */
    override fun saveState(outState: Bundle) {
        val gson: Gson = GsonHelper.buildSerializerGson()
        var feedbackAsString: String? = null
        try {
            feedbackAsString = gson.toJson(feedbackItem)
        } catch (e: Exception) {
        }
        if (outState != null) {
            outState.putString("feedbackKey", feedbackAsString)
        }
        if (outState != null) {
            outState.putInt("durationKey", duration.inWholeSeconds.toInt())
        }
        if (outState != null) {
            outState.putInt("rpeKey", rpe.value)
        }
        if (power != null) {
            if (outState != null) {
                outState.putInt("powerKey", power!!)
            }
        }
        if (heartRate != null) {
            if (outState != null) {
                outState.putInt("heartRateKey", heartRate!!)
            }
        }
        if (outState != null) {
            outState.putString("dateKey", date)
        }
        if (outState != null) {
            outState.putBoolean("isEditingKey", this.editing)
        }
    }

    /**
     * A missing or unparseable feedback entry leaves a new FeedbackItem(). A missing duration
     * entry restores zero seconds, and a missing editing entry restores false.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        val gson: Gson = GsonHelper.buildDeserializerGson()
        val feedbackAsString: String? = savedInstanceState.getString("feedbackKey", "")
        try {
            feedbackItem = gson.fromJson(feedbackAsString, FeedbackItem::class.java)!!
        } catch (e: Exception) {
            feedbackItem = FeedbackItem()
        }
        val durationSeconds: Int = savedInstanceState.getInt("durationKey")
        duration = durationSeconds.toDuration(DurationUnit.SECONDS)
        rpe = Rpe(savedInstanceState.getInt("rpeKey"))
        // Power and heart rate are only saved when set
        power = if (savedInstanceState.containsKey("powerKey")) savedInstanceState.getInt("powerKey") else null
        heartRate = if (savedInstanceState.containsKey("heartRateKey")) savedInstanceState.getInt("heartRateKey") else null
        date = savedInstanceState.getString("dateKey", "")
        editing = savedInstanceState.getBoolean("isEditingKey")
    }
}

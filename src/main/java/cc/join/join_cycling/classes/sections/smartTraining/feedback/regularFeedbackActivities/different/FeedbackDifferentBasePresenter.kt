/*
 * Backs a feedback screen where the user reports how an activity actually went: it keeps editable
 * copies of effort (RPE), duration in minutes, heart rate, power, distance and ride type, seeded
 * from a FeedbackItem, and re-checks canSave on the view after each setter. Submitting sends
 * either a new feedback or an update through DefaultSmartTrainingDataProvider. An update's
 * response can open a performance fragment; otherwise the presenter broadcasts completion and
 * closes the screen. Closing pops the back stack, or finishes the container activity with a result
 * code. saveState and restoreState round-trip the fields through a Bundle using matching keys, so
 * the two must change together.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.different

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.Distance
import cc.join.FeedbackId
import cc.join.HeartRate
import cc.join.Rpe
import cc.join.Speed
import cc.join.features.base.OnKeyboardClosedListener
import cc.join.meters
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.RideType
import cc.join.join_cycling.classes.extensions.getZoneAccentColor
import cc.join.join_cycling.classes.extensions.getZoneBackgroundColor
import cc.join.join_cycling.classes.extensions.getZoneRpeHint
import cc.join.join_cycling.classes.extensions.getZoneRpeTip
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSmartTrainingDataProvider
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.models.smartTraining.PerformanceResults
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.performanceChange.AthleticProfilePerformanceChangeFragment
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.AthleticProfileReviewFragment
import cc.join.join_cycling.classes.sections.smartTraining.feedback.containers.regularFeedback.RegularFeedbackContainerActivity
import cc.join.join_cycling.classes.sections.smartTraining.feedback.helper.FeedbackFlowLauncherHelper
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType
import cc.join.toHeartRate
import java.util.concurrent.TimeUnit
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Open base class whose open properties and hooks are defaults or no-ops here for subclasses to
 * override; restoreState can replace feedbackItem, date and editing wholesale.
 */
open class FeedbackDifferentBasePresenter(
    protected val view: FeedbackDifferentInterface,
    protected var feedbackItem: FeedbackItem,
    private var date: String,
    private var editing: Boolean,
) : RestorableInterface {

    companion object {
        /**
         * Used both when the item carries no RPE and when the slider reports 1 or less, so the RPE
         * in use is never below 2.
         */
        private val DEFAULT_RPE = Rpe(2)
    }

    // region Properties
    private var powerInputVisible = false
    /**
     * Only read through the open is...InputVisible getters; nothing here sets them to true.
     */
    private var rideTypeInputVisible = false
    private var distanceInputVisible = false

    /**
     * Truncated to whole minutes, e.g. 150 seconds gives 2; a null duration gives 0, which keeps
     * canSave false until the user sets one.
     */
    private var durationMinutes = feedbackItem.durationSeconds?.toDuration(DurationUnit.SECONDS)?.inWholeMinutes?.toInt() ?: 0
    private var rpe = feedbackItem.rpe ?: DEFAULT_RPE
    protected var rideType = feedbackItem.rideType
    protected var power = feedbackItem.power
    protected var distance = feedbackItem.distance
    private var heartRate = feedbackItem.heartRate
    /**
     * Snapshot of the starting flag; setDone writes to feedbackItem instead, so hasChanges spots a
     * toggled flag by comparing this snapshot with the item.
     */
    private var flagged = feedbackItem.isForPlannedActivity ?: false
    // endregion

    // region Private methods
    private fun calculateSpeed(): Speed? {
        // Speed is distance over the current duration; a missing distance or a zero result yields
        // null, so no speed is sent instead of zero.
        val speed = distance?.speedOver(getDurationSeconds().toDuration(DurationUnit.SECONDS))
        if (speed == null || speed.metersPerSecond == 0.0) return null
        return speed
    }

    private fun getDurationSeconds(): Int {
        // Zero or negative minutes give 0 seconds; e.g. 45 minutes gives 2700 seconds.
        return when (durationMinutes > 0) {
            true -> TimeUnit.MINUTES.toSeconds(durationMinutes.toLong()).toInt()
            false -> 0
        }
    }

    private fun showPerformanceFragment(
        info: PerformanceResults,
        testWasCompleted: Boolean,
        feedbackId: FeedbackId
    ) {
        // Checked in order, FTP first: an old value of 0 in either change opens the review
        // fragment, while a null change falls through to the performance change fragment.
        val destination = when {
            info.ftpChange?.old == 0 -> AthleticProfileReviewFragment.newDataDetectedInstance(feedbackId)
            info.hrChange?.old == 0 -> AthleticProfileReviewFragment.newDataDetectedInstance(feedbackId)
            else -> AthleticProfilePerformanceChangeFragment.newInstance(info, testWasCompleted)
        }
        view.pushFragment(destination)
    }

    /**
     * With performance results the flow moves on to a fragment and the screen stays open; without
     * them it broadcasts completion and closes successfully.
     */
    private fun handleFeedbackItem(item: FeedbackItem) {
        val results = item.performanceResults
        if (results != null) {
            showPerformanceFragment(results, item.performanceTestResults != null, item.id)
        } else {
            notifySmartTrainingCompleted()
            closeScreen(success = true)
        }
    }
    // endregion

    // region View interaction methods
    open val title: String? = null

    open val showIntensity: Boolean = true

    open val showDuration: Boolean = true

    open val alwaysValid: Boolean = false

    open fun getHeaderText(): String {
        return JOINApplication.appContext.getString(R.string.l7)
    }

    fun getDurationMinutes(): Int = durationMinutes

    /**
     * Requires all three: editing mode, an item explicitly eligible for a planned activity (null
     * counts as not), and a linked activity id.
     */
    fun isEditable(): Boolean {
        return editing && feedbackItem.isEligibleForPlannedActivity == true && feedbackItem.activityId != null
    }

    /**
     * The gradient and RPE come from the current rpe's zone; the tip and hint are shown only when
     * the item has a sport type.
     */
    open fun updateView() {
        view.applyLightStatusBar()
        view.initInterface()
        view.setHeartRateText(queryHeartRateText())
        val zone = rpe.zone

        view.setBackgroundGradient(
            ContextCompat.getColor(JOINApplication.appContext, zone.getZoneBackgroundColor()),
            ContextCompat.getColor(JOINApplication.appContext, zone.getZoneAccentColor()),
        )
        view.setRpe(rpe)

        if (feedbackItem.sportType != null) {
            view.setRpeDetails(
                rpe,
                zone.getZoneRpeTip(JOINApplication.appContext, rpe),
                zone.getZoneRpeHint(JOINApplication.appContext, rpe)
            )
        }
    }

    /**
     * The label depends on hasResults, which is true when the item has a source or an activity id.
     */
    open val actionLabel: String get() {
        val labelId = when (hasResults()) {
            true -> R.string.k7
            false -> R.string.m7
        }
        return JOINApplication.appContext.getString(labelId)
    }
    // endregion

    private fun hasResults(): Boolean {
        return feedbackItem.source != null || feedbackItem.activityId != null
    }

    private fun notifySmartTrainingCompleted() {
        // The broadcast is sent only when the host is the container activity launched for the
        // smart training feature; any other host makes the safe cast null and nothing is sent.
        val host = view.getHostActivity() as? RegularFeedbackContainerActivity
        if (host?.getLauncherFeature() == FeedbackFlowLauncherHelper.LauncherFeature.SMART_TRAINING) {
            LocalBroadcastManager.getInstance(JOINApplication.appContext)
                .sendBroadcast(Intent("smartTrainingDetailSideFlowCompletedLB"))
        }
    }

    private fun closeScreen(success: Boolean, deleted: Boolean = false) {
        // Outside the container the screen is just popped. Inside it, deleted is checked before
        // success, so a deletion always reports its own result code.
        val isInContainer = view.getHostActivity() is RegularFeedbackContainerActivity
        if (!isInContainer) {
            view.popBackStack()
            return
        }
        val status = when {
            deleted -> 2453
            success -> Activity.RESULT_OK
            else -> Activity.RESULT_CANCELED
        }
        view.finishWithResult(status)
    }

    open fun showRideTypeOptions() {}

    /**
     * The button is disabled and progress shown before the request; on error the button is
     * re-enabled so the user can retry, and on success the response is ignored and the screen
     * closes.
     */
    protected fun submitNewFeedback() {
        view.setNextClickable(false)
        view.setProgressVisible(true)
        DefaultSmartTrainingDataProvider().setDifferentFeedback(
            date,
            rpe,
            getDurationSeconds().toDuration(DurationUnit.SECONDS),
            power,
            heartRate,
            calculateSpeed(),
            feedbackItem.sportType,
            rideType,
            feedbackItem.isForPlannedActivity,
        ) { _, error ->
            view.setProgressVisible(false)
            if (error != null) {
                view.setNextClickable(true)
                view.showErrorDialog(error.description)
                return@setDifferentFeedback
            }
            notifySmartTrainingCompleted()
            closeScreen(success = true)
        }
    }

    protected fun submitExistingFeedback() {
        view.setNextClickable(false)
        view.setProgressVisible(true)
        // Unlike the new-feedback path, the 20-minute power and heart-rate fields are sent as
        // null, and the response decides the next step.
        val details = feedbackItem

        DefaultSmartTrainingDataProvider().updateFeedback(
            details.id,
            details.activityId,
            details.status,
            date,
            rpe,
            duration = getDurationSeconds().toDuration(DurationUnit.SECONDS),
            normalizedPower = power,
            speed = calculateSpeed(),
            averageHeartRate = heartRate,
            meanMaximalPower20Min = null,
            meanMaximalHeartRate20Min = null,
            sportType = details.sportType,
            rideType = rideType,
            isForPlannedActivity = details.isForPlannedActivity
        ) { response, error ->
            view.setProgressVisible(false)
            if (error != null) {
                view.setNextClickable(true)
                view.showErrorDialog(error.description)
                return@updateFeedback
            }

            // Only a FeedbackItem response moves the flow on; any other response leaves the screen
            // as it is.
            val analyzed = response as? FeedbackItem
            if (analyzed != null) {
                handleFeedbackItem(analyzed)
            }
        }
    }

    /**
     * Subclasses return true to submit automatically when the keyboard closes (see
     * listenForKeyboardClose).
     */
    open fun shouldSaveOnKeyboardClose(): Boolean {
        return false
    }

    // region Exposed view interaction methods
    fun getEditing(): Boolean = editing

    fun getDistanceLabel(context: Context): String {
        // The label text is followed by a space and the formatted distance unit.
        return context.getString(R.string.k1) + " " + FormatUtils.formatValue(UnitType.DISTANCE)
    }

    fun getDistanceSummary(context: Context): String {
        return String.format(
            "%s %s %s",
            context.getString(R.string.l1),
            FormatUtils.formatValue(UnitType.DISTANCE),
            context.getString(R.string.e1)
        )
    }

    fun releaseViews() {
        view.releaseViews()
    }

    /**
     * When editing, unchanged values block saving even with a valid duration; for new feedback
     * only the duration matters, e.g. 0 minutes gives false and 1 gives true.
     */
    open fun canSave(): Boolean {
        if (editing && !hasChanges()) {
            return false
        }

        if (durationMinutes < 1) {
            return false
        }

        return true
    }

    fun hasNoResults(): Boolean = !hasResults()

    /**
     * No heart rate is acceptable; otherwise the converted value must fall inside HeartRate.range.
     */
    fun isHeartRateAcceptable(): Boolean {
        val heartRate = heartRate
        return heartRate == null || heartRate.toHeartRate() in HeartRate.range
    }

    open fun onPowerChanged(value: String) {}

    open fun onDistanceChanged(value: String) {}

    open fun isDistanceInputVisible(): Boolean = distanceInputVisible

    open fun isPowerInputVisible(): Boolean = powerInputVisible

    open fun isRideTypeInputVisible(): Boolean = rideTypeInputVisible
    // endregion

    open fun hasChanges(): Boolean {
        // Duration is compared in whole minutes, truncated the same way as at construction. A null
        // rpe, durationSeconds or flag on the item counts as the default the screen starts from.
        return rpe != (feedbackItem.rpe ?: DEFAULT_RPE)
                || durationMinutes != (feedbackItem.durationSeconds?.toDuration(DurationUnit.SECONDS)?.inWholeMinutes?.toInt() ?: 0)
                || heartRate != feedbackItem.heartRate
                || flagged != (feedbackItem.isForPlannedActivity ?: false)
    }

    /**
     * Reads the item's current flag, which setDone updates, not the construction snapshot.
     */
    fun isFlagged(): Boolean {
        return feedbackItem.isForPlannedActivity ?: false
    }

    // region Setters/Interaction from view
    fun setDone(done: Boolean) {
        // Mutates the shared item, so the change reaches saveState's JSON and the update request's
        // status.
        feedbackItem.isForPlannedActivity = done
        feedbackItem.status = if (done) FeedbackItem.Status.DONE else FeedbackItem.Status.DIFFERENT
        view.setNextEnabled(canSave())
    }

    fun setDurationMinutes(duration: Int) {
        this.durationMinutes = duration
        view.setNextEnabled(canSave())
    }

    fun setRpe(value: Int) {
        // Values of 1 or less map to the default, e.g. 0 or 1 give Rpe(2) and 5 gives Rpe(5); the
        // background is animated here rather than set as in updateView.
        val progressRpe = if (value > 1) Rpe(value) else DEFAULT_RPE
        rpe = progressRpe
        val zone = progressRpe.zone
        view.animateBackground(
            ContextCompat.getColor(JOINApplication.appContext, zone.getZoneBackgroundColor()),
            ContextCompat.getColor(JOINApplication.appContext, zone.getZoneAccentColor())
        )
        if (feedbackItem.sportType != null) {
            view.setRpeDetails(
                progressRpe,
                zone.getZoneRpeTip(JOINApplication.appContext, progressRpe),
                zone.getZoneRpeHint(JOINApplication.appContext, progressRpe),
            )
        }
        view.setNextEnabled(canSave())
    }

    fun setHeartRate(heartRate: String) {
        // Text that isn't an integer becomes null, which isHeartRateAcceptable treats as valid.
        this.heartRate = try { Integer.parseInt(heartRate) } catch (error: NumberFormatException) { null }
        view.setNextEnabled(canSave())
    }
    // endregion

    fun onCloseRequested() {
        // Unsaved changes lead to a confirmation dialog; otherwise the screen closes with a
        // canceled result.
        when (hasChanges()) {
            true -> view.showLeaveWithoutSavingDialog()
            else -> closeScreen(success = false)
        }
    }

    fun deleteFeedback() {
        // Only the delete button is locked; on error it is unlocked and the error shown, and on
        // success the screen closes with the deleted result.
        view.setDeleteClickable(false)
        DefaultSmartTrainingDataProvider().deleteFeedback(feedbackItem.id) { _, error ->
            view.setProgressVisible(false)
            if (error != null) {
                view.setDeleteClickable(true)
                view.showErrorDialog(error.description)
                return@deleteFeedback
            }
            notifySmartTrainingCompleted()
            closeScreen(success = true, deleted = true)
        }
    }

    fun listenForKeyboardClose() {
        // shouldSaveOnKeyboardClose is evaluated at each close, and isEditing then picks between
        // update and create.
        view.setOnKeyboardClosedListener(object : OnKeyboardClosedListener {
            override fun onKeyboardClosed() {
                if (shouldSaveOnKeyboardClose()) {
                    if (isEditing()) submitExistingFeedback() else submitNewFeedback()
                }
            }
        })
    }

    fun isEditing(): Boolean = editing

    override fun restoreState(bundle: Bundle) {
        val feedback = bundle.getString("feedbackKey", "")
        val gson = GsonHelper.buildDeserializerGson()
        // Any parse failure, including a null result caught through !!, leaves a default
        // FeedbackItem.
        feedbackItem = try {
            gson.fromJson(feedback, FeedbackItem::class.java)!!
        } catch (error: Exception) {
            FeedbackItem()
        }

        // A missing key gives 0 minutes, which fails canSave.
        durationMinutes = bundle.getInt("durationKey")

        val rpeProgress = bundle.getInt("rpeKey")
        // Bypasses setRpe's mapping, so the saved value comes back unchanged.
        this.rpe = Rpe(rpeProgress)

        // Ride type is only overwritten when present; otherwise the current value stays, unlike
        // power, heart rate and distance, which become null.
        bundle.getSerializable("rideTypeKey")?.let { this.rideType = it as RideType }
        // Values missing from the bundle were null when the state was saved
        this.power = if (bundle.containsKey("powerKey")) bundle.getInt("powerKey") else null
        this.heartRate = if (bundle.containsKey("heartRateKey")) bundle.getInt("heartRateKey") else null
        // Distance is stored as whole meters under its own key and rebuilt with meters.
        this.distance = if (bundle.containsKey("distance")) bundle.getLong("distance").meters else null

        this.date = bundle.getString("dateKey", "")
        this.editing = bundle.getBoolean("isEditingKey")
    }

    /**
     * Nullable fields are written only when set, which is what restoreState's containsKey checks
     * rely on; a failed serialization stores null JSON, which restoring turns into a default item.
     */
    override fun saveState(bundle: Bundle) {
        val gson = GsonHelper.buildSerializerGson()
        val feedbackJson =
            try { gson.toJson(feedbackItem) }
            catch (error: Exception) { null }

        bundle?.putString("feedbackKey", feedbackJson)
        bundle?.putInt("durationKey", durationMinutes)
        bundle?.putInt("rpeKey", rpe.value)
        rideType?.let { bundle?.putSerializable("rideTypeKey", it) }
        power?.let { bundle?.putInt("powerKey", it) }
        heartRate?.let { bundle?.putInt("heartRateKey", it) }
        distance?.let { bundle?.putLong("distance", it.meters) }
        bundle?.putString("dateKey", date)
        bundle?.putBoolean("isEditingKey", editing)
    }

    private fun queryHeartRateText(): String {
        // Null or non-positive values show as empty text, e.g. 0 gives "" and 72 gives "72".
        return if (heartRate != null && heartRate!! > 0) heartRate!!.toString() else ""
    }
}

/*
 * Holds an editable copy of one feedback entry's duration, RPE, heart rate, power, ride type and
 * distance, shows it through a FeedbackDifferentInterface view and sends it to
 * DefaultSmartTrainingDataProvider. Setters change the local copy and then ask the view to refresh
 * the save button from isSaveEnabled, which compares against the original item through hasChanges.
 * When the keyboard closes and canSave allows it, editing mode goes through updateFeedback and may
 * open a results screen; otherwise addFeedback is used. Successful saves and deletes broadcast the
 * same local completion intent and navigate back. saveState and restoreState carry the fields
 * across a Bundle, with the item stored as JSON.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.different

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.Distance
import cc.join.WorkoutZone
import cc.join.millimeters
import cc.join.features.base.BaseFragment
import cc.join.features.base.OnKeyboardClosedListener
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.RideType
import cc.join.join_cycling.classes.extensions.primaryColor
import cc.join.join_cycling.classes.extensions.rpeDescription
import cc.join.join_cycling.classes.extensions.rpeTitle
import cc.join.join_cycling.classes.extensions.secondaryColor
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSmartTrainingDataProvider
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.performanceChange.AthleticProfilePerformanceChangeFragment
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.AthleticProfileReviewFragment
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType

import java.util.concurrent.TimeUnit

import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Every view call is made with a safe call, so a null view turns all UI updates into no-ops while
 * the state still changes. The open hooks are for subclasses.
 */
open class FeedbackDifferentBasePresenter(private var view: FeedbackDifferentInterface?, private var feedbackItem: FeedbackItem, private var date: String, private var editing: Boolean): RestorableInterface {
    /**
     * Working copies start from the item. Null duration becomes 0, null rpe becomes 2 and null
     * flagged becomes false. hasChanges applies the same defaults, so an item with a null rpe and
     * a current rpe of 2 counts as unchanged.
     */
    private var durationMinutes = feedbackItem.duration ?: 0
    private var rpe = feedbackItem.rpe ?: 2
    private var flagged = feedbackItem.flagged ?: false

    private var distance: Distance? = feedbackItem.distance
    private var rideType = feedbackItem.rideType
    private var power = feedbackItem.power
    private var heartRate = feedbackItem.heartRate
    private var speed = feedbackItem.speed

    open fun isBusy(): Boolean {
        return busy
    }

    private var busy = false

    open fun isLoading(): Boolean {
        return loading
    }

    private var loading = false

    open fun isRefreshing(): Boolean {
        return refreshing
    }

    private var refreshing = false

    fun isEditing(): Boolean {
        return editing
    }

    protected fun isEditingMode(): Boolean {
        return editing
    }

    /**
     * All three must hold: editing mode, an item marked as side flow (null counts as false), and
     * feedback that has already been submitted.
     */
    fun isSideFlowEditing(): Boolean {
        return editing && feedbackItem.sideFlow == true && feedbackItem.submittedFeedback != null
    }

    fun isNewItem(): Boolean {
        return feedbackItem.submittedFeedback == null
    }

    fun isItemFlagged(): Boolean {
        return feedbackItem.flagged ?: false
    }

    /**
     * A heart rate is valid from 20 to 249 inclusive, and a missing one also counts as valid. For
     * example, 19 and 250 are invalid, while 20 and 249 are valid.
     */
    fun isHeartRateValid(): Boolean {
        heartRate?.let {
            return !(it < 20 || it >= 250)
        }
        return true
    }

    private var tag: String? = null

    open fun getTag(): String? {
        return tag
    }

    fun getDuration(): Int {
        return durationMinutes
    }

    /**
     * Converts minutes to seconds for the provider calls, and zero or negative minutes become 0.
     * For example, 45 minutes becomes 2700 seconds.
     */
    private fun getDurationSeconds(): Int {
        return if (durationMinutes > 0) TimeUnit.MINUTES.toSeconds(durationMinutes.toLong()).toInt() else 0
    }

    protected fun getDistance(): Distance? {
        return distance
    }

    protected fun getPower(): Int? {
        return power
    }

    open fun onPowerChanged(power: String) {

    }

    fun setHeartRate(heartRate: String) {
        // Text that does not parse as an integer clears the value to null. hasChanges then
        // compares that null against the item's heart rate.
        this.heartRate = try { heartRate.toInt() } catch (e: NumberFormatException) { null }
        view?.setSaveEnabled(isSaveEnabled())
    }

    open fun onHeartRateChanged(heartRate: String) {

    }

    private fun getHeartRateText(): String {
        // A null or non-positive heart rate shows an empty field, not "0".
        return if (heartRate != null && (heartRate ?: 0) > 0) heartRate.toString() else ""
    }

    fun setDuration(duration: Int) {
        durationMinutes = duration
        view?.setSaveEnabled(isSaveEnabled())
    }

    fun dismissView() {
        view?.dismiss()
    }

    protected fun getRideType(): RideType? {
        return rideType
    }

    protected fun setRideType(newRideType: RideType?) {
        rideType = newRideType
    }

    open fun getTitle(): String {
        // The title depends only on whether feedback has already been submitted. The header below
        // follows the same rule.
        return JOINApplication.getAppContext().getString(if (feedbackItem.submittedFeedback != null) R.string.Sa else R.string.ba)
    }

    open fun getHeader(): String {
        return JOINApplication.getAppContext().getString(if (feedbackItem.submittedFeedback != null) R.string.Ta else R.string.ca)
    }

    open fun refreshView() {
        // Views and listeners are set up before any values are pushed into them.
        view?.setupViews()
        view?.setupListeners()

        view?.showHeartRate(this.getHeartRateText())
        val zone = zoneForRpe(rpe)
        view?.setZoneColors(ContextCompat.getColor(JOINApplication.getAppContext(), zone.primaryColor()), ContextCompat.getColor(
            JOINApplication.getAppContext(), zone.secondaryColor()))
        view?.showRpe(rpe)
        // The RPE number, title and description labels appear only when the item has a planned
        // session.
        if (feedbackItem.plannedSession != null) view?.showRpeLabels(rpe.toString(), zone.rpeTitle(JOINApplication.getAppContext(), rpe), zone.rpeDescription(JOINApplication.getAppContext(), rpe))
    }

    /**
     * RPE maps to a zone as follows: 4 to 6 is Endurance, 7 and 8 are Tempo, 9 is Threshold and 10
     * is Vo2Max. Every other value, including 1 to 3, 0 and anything above 10, falls back to
     * Recovery.
     */
    fun zoneForRpe(rpe: Int): WorkoutZone {
        when(rpe) {
            4,5,6 -> return WorkoutZone.Endurance
            7,8 -> return WorkoutZone.Tempo
            9 -> return WorkoutZone.Threshold
            10 -> return WorkoutZone.Vo2Max
        }
        return WorkoutZone.Recovery
    }

    fun setRpe(newRpe: Int) {
        // Values of 1 or less are raised to 2, so the stored rpe never drops below 2 through this
        // setter. For example, setRpe(1) stores 2, which maps to Recovery.
        if (newRpe <= 1) rpe = 2 else rpe = newRpe
        val zone = zoneForRpe(rpe)
        view?.updateZoneColors(ContextCompat.getColor(
            JOINApplication.getAppContext(), zone.primaryColor()), ContextCompat.getColor(
            JOINApplication.getAppContext(), zone.secondaryColor()))
        if (feedbackItem.plannedSession != null) view?.showRpeLabels(rpe.toString(), zone.rpeTitle(JOINApplication.getAppContext(), rpe), zone.rpeDescription(JOINApplication.getAppContext(), rpe))
        view?.setSaveEnabled(isSaveEnabled())
    }

    open fun onSetup() {}

    protected fun saveFeedback() {
        // Submit is disabled and loading is shown before the request. On error, submit is
        // re-enabled and the message is shown, so the user can retry.
        view?.setSubmitEnabled(false)
        view?.showLoading(true)
        val response = object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                view?.showLoading(false)
                error?.let {
                    view?.setSubmitEnabled(true)
                    view?.showError(error.message)
                    return
                }
                // The same action string is broadcast after a successful save, a result with no
                // performance data, and a delete.
                val intent = Intent("smartTrainingSideFlowCompletedLB")
                LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).sendBroadcast(intent)
                view?.navigateBack()
            }
        }
        val provider = DefaultSmartTrainingDataProvider()
        // Creates a new entry for the date, with duration sent as seconds and the flag taken from
        // the item, not from the local copy.
        provider.addFeedback(date,
            rpe,
            getDurationSeconds().toDuration(DurationUnit.SECONDS),
            power,
            heartRate,
            feedbackItem.plannedSession,
            rideType,
            feedbackItem.flagged,
            response
        )
    }

    /**
     * In editing mode, saving needs at least one change. In either mode, it needs a positive
     * duration. For example, a new entry with 30 minutes can be saved, an unchanged edit cannot,
     * and a duration of 0 always blocks saving.
     */
    open fun isSaveEnabled(): Boolean = (editing && hasChanges() || !editing) && durationMinutes > 0

    protected fun setDistance(distance: Distance?) {
        this.distance = distance
    }

    protected fun setPower(power: Int?) {
        this.power = power
    }

    protected fun getItem(): FeedbackItem {
        return feedbackItem
    }

    protected fun getView(): FeedbackDifferentInterface? {
        return view
    }

    fun setDone(done: Boolean) {
        // This mutates the shared item directly, so saveToSmartTraining sends the new status.
        // hasChanges does not compare done or status.
        feedbackItem.done = done
        feedbackItem.status = if (done) FeedbackItem.Status.DONE else FeedbackItem.Status.DIFFERENT
        view?.setSaveEnabled(isSaveEnabled())
    }


    protected fun saveToSmartTraining() {
        view?.setSubmitEnabled(false)
        view?.showLoading(true)
        // Only a FeedbackItem result moves on to navigateAfterSave. Any other successful result
        // just hides the loading state and stays on the screen.
        val response = object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                view?.showLoading(false)
                error?.let {
                    view?.setSubmitEnabled(true)
                    view?.showError(error.message)
                    return
                }
                if (result is FeedbackItem) {
                    navigateAfterSave(result)
                }
            }
        }
        val provider = DefaultSmartTrainingDataProvider()
        // Updates the existing entry identified by the item's id and plan id, and sends the item's
        // current status with the local values.
        provider.updateFeedback(
            feedbackItem.id,
            feedbackItem.planId,
            feedbackItem.status,
            date,
            rpe,
            getDurationSeconds().toDuration(DurationUnit.SECONDS),
            power,
            speed,
            heartRate,
            plannedSession = feedbackItem.plannedSession,
            rideType = rideType,
            flagged = feedbackItem.flagged,
            listener = response
        )
    }

    // Without results the side flow ends; an unchanged value opens the review, otherwise the change screen.
    private fun navigateAfterSave(item: FeedbackItem) {
        if (item.performanceResults == null) {
            val intent = Intent("smartTrainingSideFlowCompletedLB")
            LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).sendBroadcast(intent)
            view?.navigateBack()
        } else {
            // A zero difference in either power or heart rate is enough to open the review screen.
            // A null difference does not equal 0, so it leads to the change screen.
            val fragment: BaseFragment = if (item.performanceResults?.powerChange?.difference == 0 ||
                item.performanceResults?.heartRateChange?.difference == 0) {
                AthleticProfileReviewFragment.newInstance(item.id)
            } else {
                // The second argument tells the change screen whether previous results exist.
                AthleticProfilePerformanceChangeFragment.newInstance(item.performanceResults, item.previousResults != null)
            }
            view?.pushFragment(fragment)
        }
    }

    open fun canSave(): Boolean {
        return false
    }

    fun onBack() {
        // With any unsaved change, the user is asked to confirm discarding; otherwise the screen
        // closes immediately.
        if (hasChanges()) {
            view?.showDiscardChangesDialog()
        } else {
            view?.navigateBack()
        }
    }

    open fun hasChanges(): Boolean {
        // Only rpe, duration, heart rate and the flag are compared, using the same null defaults
        // as the initial copies. Power, ride type and distance edits are not counted.
        return (feedbackItem.rpe ?: 2) != rpe ||
                (feedbackItem.duration ?: 0) != durationMinutes ||
                heartRate != feedbackItem.heartRate ||
                flagged != (feedbackItem.flagged ?: false)
    }

    fun listenKeyboard() {
        // Saving starts only after the view reports that the keyboard has closed. It also needs
        // canSave to return true, which the base class never does, so a subclass must override it.
        val listener = object : OnKeyboardClosedListener {
            override fun onKeyboardClosed() {
                if (canSave()) {
                    if (isEditingMode()) {
                        saveToSmartTraining()
                    } else {
                        saveFeedback()
                    }
                }
            }
        }
        view?.hideKeyboard(listener)
    }

    fun deleteFeedback() {
        // The response hides loading even though this method does not show it first. On error,
        // delete is re-enabled so the user can retry.
        val response = object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                view?.showLoading(false)
                error?.let {
                    view?.setDeleteEnabled(true)
                    view?.showError(error.message)
                    return
                }
                val intent = Intent("smartTrainingSideFlowCompletedLB")
                LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).sendBroadcast(intent)
                view?.navigateBack()
            }
        }
        view?.setDeleteEnabled(false)
        val provider = DefaultSmartTrainingDataProvider()
        provider.deleteFeedback(feedbackItem.id, response)
    }

    override fun restoreState(savedInstanceState: Bundle) {
        val mainString = savedInstanceState.getString("feedbackKey", "")
        val gson = GsonHelper.buildDeserializerGson();
        // A missing, unparsable or null JSON value falls back to an empty FeedbackItem, because
        // the non-null assertion throws inside the try.
        feedbackItem = try { gson.fromJson(mainString, FeedbackItem::class.java)!! } catch (exception: Exception) { FeedbackItem() }
        // A missing int key reads as 0, so a missing rpe restores as 0 here without the clamp that
        // setRpe applies.
        durationMinutes = savedInstanceState.getInt("durationKey")
        rpe = savedInstanceState.getInt("rpeKey")
        // Ride type is overwritten only when the key is present; otherwise the value from the
        // constructor is kept.
        savedInstanceState.getSerializable("rideTypeKey")?.let {
            rideType = it as RideType
        }
        // containsKey separates a missing optional value (null) from a stored 0. This matches
        // saveState, which writes these keys only for non-null values.
        power = if (savedInstanceState.containsKey("powerKey")) savedInstanceState.getInt("powerKey") else null
        heartRate = if (savedInstanceState.containsKey("heartRateKey")) savedInstanceState.getInt("heartRateKey") else null
        // Distance is stored as a Long number of millimeters and turned back into a Distance.
        distance = if (savedInstanceState.containsKey("distance")) savedInstanceState.getLong("distance").millimeters else null
        date = savedInstanceState.getString("dateKey", "")
        editing = savedInstanceState.getBoolean("isEditingKey")
    }

    /**
     * A null bundle stores nothing. If JSON serialization fails, feedbackKey is stored as null,
     * which restoreState turns into an empty item.
     */
    override fun saveState(bundle: Bundle?) {
        val gson = GsonHelper.buildSerializerGson();
        var mainString: String? = null;
        try {
            mainString = gson.toJson(feedbackItem)
        } catch (exception: java.lang.Exception) {}
        bundle?.putString("feedbackKey", mainString)
        bundle?.putInt("durationKey", durationMinutes)
        bundle?.putInt("rpeKey", rpe)
        rideType?.let{
            bundle?.putSerializable("rideTypeKey", it)
        }
        power?.let {
            bundle?.putInt("powerKey", it)
        }
        heartRate?.let {
            bundle?.putInt("heartRateKey", it)
        }
        this.distance?.let {
            bundle?.putLong("distance", it.toMillimeters())
        }
        bundle?.putString("dateKey", date)
        bundle?.putBoolean("isEditingKey", editing)
    }

    fun getSummaryText(context: Context): String {
        // Joins two localized strings around the distance unit label, separated by spaces.
        return String.format("%s %s %s", context.getString(R.string.q2), FormatUtils.getUnitLabel(UnitType.DISTANCE), context.getString(R.string.j2))
    }

    fun getDistanceLabel(context: Context): String {
        return "${context.getString(R.string.p2)} ${FormatUtils.getUnitLabel(UnitType.DISTANCE)}"
    }
}

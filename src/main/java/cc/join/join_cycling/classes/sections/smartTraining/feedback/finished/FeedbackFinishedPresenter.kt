/*
 * Presenter that holds the values a user edits for a finished workout's feedback (effort rating,
 * duration, power, heart rate, limits), seeded from a FeedbackItem, and drives a
 * FeedbackFinishedInterface view. Each setter parses or stores its input and then re-runs
 * canSubmit to set the view's visibility state. Saving runs through save() or the keyboard-closed
 * listener, which choose between creating and updating feedback on the data provider based on the
 * editing flag. Request callbacks clear the loading state and then either show the error or
 * broadcast "smartTrainingSideFlowCompletedLB" and navigate. saveState and restoreState round-trip
 * the state through a Bundle and must use the same keys.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.finished

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.Speed
import cc.join.SportType
import cc.join.WorkoutZone
import cc.join.features.base.BaseFragment
import cc.join.features.base.OnKeyboardClosedListener
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.gradientEndColor
import cc.join.join_cycling.classes.extensions.gradientStartColor
import cc.join.join_cycling.classes.extensions.localizedName
import cc.join.join_cycling.classes.extensions.rpeDescription
import cc.join.join_cycling.classes.extensions.rpeTitle
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSmartTrainingDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.SmartTrainingDataProvider
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.performanceChange.AthleticProfilePerformanceChangeFragment
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.AthleticProfileReviewFragment
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType

import kotlin.math.absoluteValue
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * The view is nullable, so every view call is a safe call and becomes a no-op when no view is set;
 * the data provider defaults to DefaultSmartTrainingDataProvider.
 */
open class FeedbackFinishedPresenter(
    private var view: FeedbackFinishedInterface?,
    private var feedbackItem: FeedbackItem,
    private var date: String,
    private var editing: Boolean,
    private var dataProvider: SmartTrainingDataProvider = DefaultSmartTrainingDataProvider()
): RestorableInterface {

    companion object

    // Presented values
    protected var rpe = feedbackItem.rpe ?: 2
        /**
         * The setter is private, so subclasses can read rpe but only setRpe and restoreState
         * change it; it starts at 2 when the item has no rating.
         */
        private set
    /**
     * Converted from the item's seconds and set to zero when absent, and a zero duration keeps
     * canSubmit false.
     */
    private var duration = feedbackItem.duration?.toDuration(DurationUnit.SECONDS) ?: Duration.ZERO
    private var power: Int? = feedbackItem.power
    private var heartRate: Int? = feedbackItem.heartRate
    /**
     * Working copy compared by hasChanges, while isSaved always reads the item itself.
     */
    private var saved = feedbackItem.saved ?: false
    val isSaved get() = feedbackItem.saved ?: false
    private var sportType = feedbackItem.sportType ?: SportType.CYCLING
    /**
     * Declared after duration because calculateDistance reads it during construction; it is null
     * when the item carries no speed and is computed only here.
     */
    protected var distance: String? = calculateDistance()
    open val summary: String get() = ""

    // Overridable defaults
    open val isReady: Boolean = false
    open fun onViewAttached() { }
    protected open var upperLimit: Int? = null
    protected open var lowerLimit: Int? = null

    // Convenience values
    protected val targetRpe: Int get() = feedbackItem.rpe ?: 2
    protected val currentItem: FeedbackItem get() = feedbackItem
    protected val feedbackView: FeedbackFinishedInterface? get() = view
    protected val editMode: Boolean get() = editing
    val isNew: Boolean get() = feedbackItem.feedbackId == null
    /**
     * Truncates toward zero, so 90 seconds reports 1 minute.
     */
    val durationMinutes: Int get() = duration.inWholeMinutes.toInt()
    val sportTitle: Int
        get() = if (sportType == SportType.CYCLING) R.string.Jc else R.string.n9
    val isSaveable: Boolean get() = editing && feedbackItem.editable == true && feedbackItem.plannedWorkout != null
    /**
     * Null, zero and negative power all render as empty text.
     */
    private val powerText: String get() = if ((power ?: 0) > 0) power.toString() else ""
    protected val heartRateText: String get() = if ((heartRate ?: 0) > 0) heartRate.toString() else ""
    val isEditing: Boolean get() { return editing }

    /**
     * Derived from the distance text and the current duration, so a changed duration changes the
     * submitted speed; null when there is no distance.
     */
    private val calculatedSpeed: Speed?
        get() {
            return distance?.let { FormatUtils.speedFromDistance(it, duration) }
        }

    /**
     * Null counts as valid because heart rate is optional; otherwise the inclusive range 20 to 249
     * applies.
     */
    protected open fun isHeartRateValid(): Boolean {
        return try {
            val hr = heartRate
            hr == null || hr in 20..249
        } catch (e: NumberFormatException) {
            false
        }
    }

    /**
     * Same rule as heart rate, with power accepted from 50 to 499 inclusive.
     */
    protected open fun isPowerValid(): Boolean {
        return try {
            val w = power
            w == null || w in 50..499
        } catch (e: NumberFormatException) {
            false
        }
    }

    /**
     * In edit mode something must differ from the item, and a new entry needs no changes; in both
     * cases duration must exceed zero seconds, for example a new entry with 0 minutes cannot be
     * submitted.
     */
    protected open fun canSubmit(): Boolean =
        ((editing && hasChanges()).or(!editing)) && duration.toLong(
            DurationUnit.SECONDS
        ) > 0

    /**
     * Checks fields in order and returns at the first difference; a missing rating or duration on
     * the item always counts as a change. Example: item at 5 and 1800 s, user picks 5 and 30
     * minutes, power and heart rate unchanged, gives false.
     */
    protected open fun hasChanges(): Boolean {
        val currentRpe = rpe
        val targetRpe = feedbackItem.rpe
        if(targetRpe == null || currentRpe != targetRpe) return true
        val currentDuration = duration.inWholeSeconds.toInt()
        val targetDuration = feedbackItem.duration
        if(targetDuration == null || currentDuration != targetDuration) return true
        val currentPower = power
        val targetPower = feedbackItem.power
        if(currentPower != targetPower) return true
        val currentHeartRate = heartRate
        val targetHeartRate = feedbackItem.heartRate
        if(currentHeartRate != targetHeartRate) return true
        val targetSaved = feedbackItem.saved ?: false
        if(saved != targetSaved) return true
        return false
    }

    open val needsConfirmation: Boolean get() = false

    protected open fun onSaveConfirmed() {}

    /**
     * True when i is within 2 of the target; with target 5, values 3 to 7 are near and 8 is not.
     */
    fun isNearZone(i: Int) = (targetRpe - i).absoluteValue < 3

    /**
     * Values outside 1 to 10, such as 0 or 11, fall back to Recovery.
     */
    private fun zoneForRpe(i: Int): WorkoutZone {
        return when (i) {
            in 1..3 -> WorkoutZone.Recovery
            in 4..6 -> WorkoutZone.Endurance
            in 7..8 -> WorkoutZone.Tempo
            9 -> WorkoutZone.Threshold
            10 -> WorkoutZone.Vo2Max
            else -> WorkoutZone.Recovery
        }
    }

    open fun onCustomInput(value: String) { }

    /**
     * The let block always returns the formatted distance; the elvis branch is only reached when
     * the item has no speed.
     */
    protected fun calculateDistance(): String? {
        feedbackItem.speed?.let {
            val d = it.distanceIn(duration)
            return FormatUtils.formatDistance(d)
        } ?: return null
    }

    /**
     * Empty or non-numeric text clears heart rate to null, which isHeartRateValid then accepts.
     */
    fun setHeartRateText(value: String) {
        heartRate = try {
            value.toInt()
        } catch (e: NumberFormatException) {
            null
        }
        view?.setVisible(canSubmit())
    }

    /**
     * Unparsable text clears the limit; the limits are only forwarded to the data provider on
     * submit.
     */
    fun setUpperLimitText(value: String) {
        val upper = try {
            value.toInt()
        } catch (e: NumberFormatException) {
            null
        }
        upperLimit = upper
        view?.setVisible(canSubmit())
    }

    /**
     * Same parsing rule as the upper limit.
     */
    fun setLowerLimitText(value: String) {
        val lower = try {
            value.toInt()
        } catch (e: NumberFormatException) {
            null
        }
        lowerLimit = lower
        view?.setVisible(canSubmit())
    }

    /**
     * Unparsable text clears power to null rather than keeping the old value.
     */
    fun setPowerText(value: String) {
        val pow = try {
            value.toInt()
        } catch (e: NumberFormatException) {
            null
        }
        power = pow
        view?.setVisible(canSubmit())
    }

    /**
     * Minutes are stored as a Duration, for example 45 becomes 2700 seconds, so hasChanges
     * compares whole seconds against the item.
     */
    fun setDurationMinutes(i: Int) {
        duration = i.toDuration(DurationUnit.MINUTES)
        view?.setVisible(canSubmit())
    }

    /**
     * Restores what saveState wrote. A missing or unparsable item string fails the non-null
     * assertion or the parser and falls back to an empty FeedbackItem.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        val gson = GsonHelper.buildDeserializerGson()
        val feedbackItemString = savedInstanceState.getString("feedbackKey", "")
        val feedbackItem = try {
            gson.fromJson(feedbackItemString, FeedbackItem::class.java)!!
        } catch (e: Exception) {
            FeedbackItem()
        }
        this.feedbackItem = feedbackItem
        // Bundle.getInt returns 0 for a missing key, which gives a zero duration.
        duration = savedInstanceState.getInt("durationKey").toDuration(DurationUnit.SECONDS)
        // Assigned directly, so setRpe's minimum of 2 is not applied here.
        rpe = savedInstanceState.getInt("rpeKey")
        // Power and heart rate are only stored when they were set
        power = if (savedInstanceState.containsKey("powerKey")) savedInstanceState.getInt("powerKey") else null
        heartRate = if (savedInstanceState.containsKey("heartRateKey")) savedInstanceState.getInt("heartRateKey") else null
        // The date falls back to an empty string when the key is absent.
        date = savedInstanceState.getString("dateKey", "")
        editing = savedInstanceState.getBoolean("isEditingKey")
    }

    /**
     * Colours come from the zone of the current rating, and the summary shows empty text for unset
     * power or heart rate.
     */
    open fun refreshView() {
        view?.onStart()
        view?.onStop()
        val zone = zoneForRpe(rpe)
        view?.setSelection(
            ContextCompat.getColor(JOINApplication.instance, zone.gradientStartColor()),
            ContextCompat.getColor(JOINApplication.instance, zone.gradientEndColor())
        )
        view?.showSummary(rpe, powerText, heartRateText)
    }

    /**
     * Ratings of 1 or less become 2, for example setRpe(1) stores 2; the zone colours and message
     * are then refreshed for the stored value.
     */
    fun setRpe(newRpe: Int) {
        val rpe = if (newRpe > 1) newRpe else 2
        this.rpe = rpe
        val zone = zoneForRpe(this.rpe)
        view?.setRange(
            ContextCompat.getColor(JOINApplication.instance, zone.gradientStartColor()),
            ContextCompat.getColor(JOINApplication.instance, zone.gradientEndColor())
        )
        view?.showMessage(
            this.rpe.toString(),
            zone.rpeTitle(JOINApplication.instance, this.rpe),
            zone.rpeDescription(JOINApplication.instance, this.rpe)
        )
        view?.setVisible(canSubmit())
    }

    /**
     * Edit mode updates the existing feedback, otherwise new feedback is created.
     */
    fun save() {
        if(editing) {
            submitFeedback()
        } else {
            submitNewFeedback()
        }
    }
    /**
     * Planned workouts get one label and free entries another.
     */
    open val actionLabel: String
        get() = JOINApplication.instance.getString(
            if (feedbackItem.plannedWorkout != null) R.string.Sa else R.string.ma
        )

    /**
     * When the keyboard closes, checks run in a fixed order and stop at the first failure: power,
     * then heart rate, then (for new entries only) closeness to the target rating, then the
     * confirmation hook, and only then the submit.
     */
    open fun attachKeyboardListener() {
        view?.hideKeyboard(object: OnKeyboardClosedListener {

            override fun onKeyboardClosed() {
                if(!isPowerValid()) {
                    view?.showRetry()
                    return
                }
                if(!isHeartRateValid()) {
                    view?.showLoader()
                    return
                }
                if(!editMode && !isNearZone(rpe)) {
                    view?.setProgress(
                        if(targetRpe > rpe) {
                            R.string.Ea
                        } else {
                            R.string.Da
                        }
                    )
                    return
                }
                // Subclasses that require confirmation take over saving in onSaveConfirmed; the
                // base value is false, so this branch only runs in overrides.
                if(needsConfirmation) {
                    onSaveConfirmed()
                    return
                }
                if(editMode) {
                    submitFeedback()
                } else {
                    submitNewFeedback()
                }
            }

        })
    }

    /**
     * Mutates the item directly, so the status change travels with the item rather than with the
     * presenter's copies.
     */
    fun setDone(value: Boolean) {
        feedbackItem.completed = value
        feedbackItem.status = if(value) FeedbackItem.Status.DONE else FeedbackItem.Status.DIFFERENT
        view?.setVisible(canSubmit())
    }

    /**
     * Without performance results the flow ends like a create or delete; otherwise one of two
     * profile screens is pushed.
     */
    private fun navigateAfterResults(item: FeedbackItem) {
        if(item.performanceResults == null) {
            LocalBroadcastManager.getInstance(JOINApplication.instance)
                .sendBroadcast(Intent("smartTrainingSideFlowCompletedLB"))
            view?.navigateBack()
            return
        }
        // Without a change in either result only the profile review is shown
        val noChange = item.performanceResults?.primaryChange?.delta == 0 &&
                item.performanceResults?.secondaryChange?.delta == 0
        val hasProfileChange = item.profileChange != null
        val showNav: BaseFragment = if(noChange) {
            AthleticProfileReviewFragment.newInstance(item.id, hasProfileChange)
        } else {
            AthleticProfilePerformanceChangeFragment.newInstance(item.performanceResults, hasProfileChange)
        }
        view?.pushFragment(showNav)
    }

    /**
     * Save is disabled and loading shown before the request, so the button cannot fire twice; an
     * error re-enables it and shows the message.
     */
    protected open fun submitNewFeedback() {
        view?.setSaveEnabled(false)
        view?.setLoading(true)
        dataProvider.createFeedback(
            date,
            rpe,
            duration,
            power,
            calculatedSpeed,
            heartRate,
            lowerLimit,
            upperLimit,
            sportType,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(o: Any?, e: RestError?) {
                    view?.setLoading(false)
                    if(e != null) {
                        view?.setSaveEnabled(true)
                        view?.showTitle(e.errorMessage())
                        return
                    }
                    // The broadcast lets listeners in the same process know the side flow finished
                    // before this screen leaves.
                    LocalBroadcastManager.getInstance(JOINApplication.instance)
                        .sendBroadcast(Intent("smartTrainingSideFlowCompletedLB"))
                    view?.navigateBack()
                }
            }
        )
    }

    /**
     * Uses setEnabled rather than setSaveEnabled and restores it only on error.
     */
    fun deleteFeedback() {
        view?.setEnabled(false)
        view?.setLoading(true)
        dataProvider.deleteFeedback(feedbackItem.id, object : OnResponseReceivedListener {
            override fun onResponseReceived(o: Any?, e: RestError?) {
                view?.setLoading(false)
                if(e != null) {
                    view?.setEnabled(true)
                    view?.showTitle(e.errorMessage())
                    return
                }
                LocalBroadcastManager.getInstance(JOINApplication.instance)
                    .sendBroadcast(Intent("smartTrainingSideFlowCompletedLB"))
                view?.navigateBack()
            }

        })
    }

    /**
     * With unsaved changes the view is told to show its prompt instead of leaving.
     */
    fun onConfirm() {
        if(hasChanges()) {
            view?.showEmptyState()
            return
        }
        view?.navigateBack()
    }

    /**
     * Sends the item's ids with the edited values and the item's saved flag; the response is
     * expected to be the updated FeedbackItem.
     */
    protected fun submitFeedback() {
        view?.setSaveEnabled(false)
        view?.setLoading(true)
        val feedback = feedbackItem
        dataProvider.updateFeedback(
            feedback.id,
            feedback.feedbackId,
            feedback.activityId,
            date,
            rpe,
            duration,
            power,
            calculatedSpeed,
            heartRate,
            lowerLimit,
            upperLimit,
            sportType,
            null,
            feedback.saved,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(o: Any?, e: RestError?) {
                    view?.setLoading(false)
                    if (e != null) {
                        view?.setSaveEnabled(true)
                        view?.showTitle(e.errorMessage())
                        return
                    }
                    // A null or unexpected response re-enables save and stays on screen, without
                    // navigating.
                    val obj = o as? FeedbackItem
                    if (obj != null) {
                        navigateAfterResults(obj)
                    } else {
                        view?.setSaveEnabled(true)
                    }
                }
            }
        )
    }

    /**
     * Joins three pieces with single spaces, the last one lowercased, around the distance unit
     * symbol.
     */
    fun buildSummaryText(context: Context): String {
        return String.format(
            "%s %s %s",
            context.getString(R.string.q2),
            FormatUtils.unitSymbol(UnitType.DISTANCE),
            context.getString(R.string.j2).lowercase()
        )
    }

    fun buildPowerLabel(context: Context): String {
        return "${context.getString(R.string.p2)} ${FormatUtils.unitSymbol(UnitType.DISTANCE)}"
    }

    /**
     * Planned workouts get a title plus the localized sport name.
     */
    open fun buildTitle(): String {
        return if(feedbackItem.plannedWorkout != null) {
            "${JOINApplication.instance.getString(R.string.Ta)} - ${feedbackItem.sportType?.localizedName(JOINApplication.instance)}"
        } else {
            JOINApplication.instance.getString(R.string.qa)
        }
    }

    /**
     * A null bundle makes every write a no-op; a serialization failure stores a null string, which
     * restoreState turns into an empty item.
     */
    override fun saveState(bundle: Bundle?) {
        val gson = GsonHelper.buildSerializerGson()
        val feedbackItemString = try {
            gson.toJson(feedbackItem)
        } catch (e: Exception) {
            null
        }
        bundle?.putString("feedbackKey", feedbackItemString)
        // Duration is saved as whole seconds, matching how restoreState converts it back.
        bundle?.putInt("durationKey", duration.inWholeSeconds.toInt())
        bundle?.putInt("rpeKey", rpe)
        // Power and heart rate are written only when set, so restoreState can detect null through
        // containsKey.
        power?.let { bundle?.putInt("powerKey", it) }
        heartRate?.let { bundle?.putInt("heartRateKey", it) }
        bundle?.putString("dateKey", date)
        bundle?.putBoolean("isEditingKey", editing)
    }

    /**
     * Base value is always true; subclasses may override it.
     */
    open val isEnabled: Boolean get() = true

}

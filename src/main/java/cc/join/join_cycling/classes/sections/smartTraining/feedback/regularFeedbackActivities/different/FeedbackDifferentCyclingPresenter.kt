/*
 * Drives a ride feedback form on top of the shared base presenter, adding a power field and a ride
 * type choice to the inherited fields. Typed power goes through onPowerChanged and a chosen ride
 * type through applyRideType. Both store the value on the presenter and then refresh the next
 * button from canSave. updateView pushes the stored power and type back as text, while hasChanges
 * and canSave extend the base checks with these two fields. When the keyboard closes, validation
 * runs power range, heart rate and ride type in that order and reports only the first failure.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.different

import android.view.View
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.enums.RideType
import cc.join.join_cycling.classes.extensions.getLabel
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem

class FeedbackDifferentCyclingPresenter(
    mDifferentInterface: FeedbackDifferentInterface,
    feedbackItem: FeedbackItem,
    date: String,
    editing: Boolean
) : FeedbackDifferentBasePresenter(mDifferentInterface, feedbackItem, date, editing) {

    override val showIntensity: Boolean = true

    override val showDuration: Boolean = true

    /**
     * Zero, negative or null power shows as an empty field, while 250 shows as "250".
     */
    private val powerText: String
        get() {
            // Copied into a local so the null check can smart-cast the inherited property.
            val power = power
            return if (power != null && power > 0) power.toString() else ""
        }

    private val rideTypeText: String
        get() {
            val rideType = rideType
            return if (rideType == null) "" else rideType.label ?: ""
        }

    override val title: String = JOINApplication.appContext.getString(cc.join.join_cycling.R.string.M9)

    /**
     * With an activity id, the sport label is appended to the k7 string when a label resolves, and
     * the string stands alone otherwise. Without an id, the base label is kept.
     */
    override val actionLabel: String
        get() {
            return if (feedbackItem.activityId != null) {
                val sport = feedbackItem.sportType?.getLabel(JOINApplication.appContext)
                val actionLabel = JOINApplication.appContext.getString(cc.join.join_cycling.R.string.k7)
                if (sport != null) "$actionLabel - $sport" else actionLabel
            } else {
                super.actionLabel
            }
        }

    /**
     * Any unparsable text, such as "" or "250.5", stores null rather than keeping the old power.
     */
    override fun onPowerChanged(value: String) {
        val power = try {
            value.toInt()
        } catch (e: NumberFormatException) {
            null
        }
        this.power = power
        view?.setNextEnabled(canSave())
    }

    override fun updateView() {
        super.updateView()
        view?.setPowerText(powerText)
        view?.setTypeText(rideTypeText)
    }

    /**
     * The ride type sheet opens on each call. With no activity, no sheet is shown.
     * Each option stores its type and then closes the sheet.
     */
    override fun showRideTypeOptions() {
        val activity = view?.getHostActivity() ?: return
        val rideTypeBottomSheetDialog = RideTypeOptionsBottomDialog(activity)
        rideTypeBottomSheetDialog.setOptionListeners(
                onSoloClickListener = View.OnClickListener {
                    applyRideType(RideType.SOLO)
                    rideTypeBottomSheetDialog.dismiss()
                },
                onGroupClickListener = View.OnClickListener {
                    applyRideType(RideType.GROUP)
                    rideTypeBottomSheetDialog.dismiss()
                },
                onRaceClickListener = View.OnClickListener {
                    applyRideType(RideType.RACE)
                    rideTypeBottomSheetDialog.dismiss()
                },
                onOtherWorkoutClickListener = View.OnClickListener {
                    applyRideType(RideType.OTHER)
                    rideTypeBottomSheetDialog.dismiss()
                }
        )
        rideTypeBottomSheetDialog.show()
    }

    /**
     * Externally sourced items skip every check below.
     */
    override fun shouldSaveOnKeyboardClose(): Boolean {
        val isExternalActivity = feedbackItem.isExternalSource()
        if (isExternalActivity) {
            return true
        }
        if (!isValueInRange()) {
            view?.showPowerError()
            return false
        }
        if (!isHeartRateAcceptable()) {
            view?.showHeartRateError()
            return false
        }
        if (rideType == null) {
            view?.showRideTypeError()
            return false
        }
        return true
    }

    // Accepted power range is 50 to 499
    private fun isValueInRange(): Boolean {
        return try {
            val power = power
            // At the bounds, 49 and 500 fail while 50 and 499 pass, and a null power passes.
            if (power != null && (50 > power || power >= 500)) {
                return false
            }
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    /**
     * Clearing a stored power of 200 makes power null, which counts as a change.
     */
    override fun hasChanges(): Boolean {
        return super.hasChanges() || rideType != feedbackItem.rideType
                || power != feedbackItem.power
    }

    override fun canSave(): Boolean {
        return super.canSave() && rideType != null
    }

    /**
     * Sets the type text directly instead of calling updateView, so other fields are left
     * untouched.
     */
    private fun applyRideType(rideType: RideType) {
        this.rideType = rideType
        view?.setTypeText(rideType.label ?: "")
        view?.setNextEnabled(canSave())
    }
}

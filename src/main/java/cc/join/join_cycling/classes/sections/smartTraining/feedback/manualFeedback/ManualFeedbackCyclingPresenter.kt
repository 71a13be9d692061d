/*
 * Adapts the manual feedback presenter to rides by adding a power field and a required ride type
 * to the base fields. onResume pushes the stored power and ride type into the view. modifyPower
 * and modifyRideType update that state and recompute whether confirm is enabled. valuesAreValid
 * stops at the first bad field and reports it through the interface.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.manualFeedback

import android.view.View
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.RideType
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem

class ManualFeedbackCyclingPresenter(mInterface: ManualFeedbackInterface?, feedbackItem: FeedbackItem, date: String,
                                     isEditing: Boolean) :
        ManualFeedbackBasePresenter(mInterface, feedbackItem, date, isEditing) {
    /**
     * Cycling feedback always shows both the power field and the ride type picker.
     */
    override val shouldShowPowerField: Boolean
        get() = true
    override val shouldShowRideTypeField: Boolean
        get() = true

    /**
     * Resolved once, when the presenter is built, from the application context.
     */
    override val timeSeekBarTitle: String = JOINApplication.appContext.getString(R.string.SMART_TRAINING_ride_time)

    /**
     * Confirm stays disabled until a ride type is picked, on top of whatever the base class
     * requires.
     */
    override val shouldEnableConfirmButton: Boolean
        get() = super.shouldEnableConfirmButton && rideType != null

    /**
     * Enum constants are singletons, so the identity check on the ride type behaves like equality.
     */
    override val dataModified: Boolean
        get() = super.dataModified || rideType !== feedbackItem.rideType || power != feedbackItem.power

    /**
     * Items with a source get a fixed resource string, a dash and the sport type name as title;
     * all others use the base title.
     */
    override val title: String?
        get() = if (feedbackItem.source != null) JOINApplication.appContext.getString(R.string.SMART_TRAINING_feedback_strava_title) + " - " + feedbackItem.sportType?.localizedName else super.title

    // An empty power is accepted; a given one must lie between 50 and 499
    private fun isValidPower(): Boolean {
        var valid = false
        try {
            // Null becomes 0 only to get a non-null Int; the null check on the next line accepts
            // it before the range is tested, so 49 and 500 fail while 50 and 499 pass.
            val power_ = if (power == null) 0 else power!!
            valid = power == null || 50 <= power_ && 499 >= power_
        } catch (ignored: NumberFormatException) {
        }
        return valid
    }

    private val formattedPower: String
        private get() {
            // Zero or negative power shows as an empty field, so 0 gives an empty string and 250
            // gives "250".
            return if (power == null || power!! <= 0) "" else power.toString()
        }

    private val formattedRideType: String
        private get() = if (rideType != null) rideType?.localizedName.toString() else ""

    override fun onResume() {
        // Base setup runs first, then the ride-specific fields are filled in.
        super.onResume()
        mInterface?.setInitialPower(formattedPower)
        mInterface?.setRideType(formattedRideType)
    }

    override fun valuesAreValid(): Boolean {
        // Checks run in the order power, heart rate, ride type, and only the first failing field
        // gets an error.
        if (!isValidPower()) {
            mInterface?.showPowerError()
            return false
        }
        if (!isValidHeartRate()) {
            mInterface?.showHeartRateError()
            return false
        }
        if (rideType == null) {
            mInterface?.showRideTypeError()
            return false
        }
        return true
    }

    override fun selectRideTypeAction() {
        val currentActivity = mInterface?.currentActivity
        // Without a hosting activity no dialog can be built, so the tap is ignored.
        if (currentActivity != null) {
            val dialog = RideTypeOptionsBottomDialog(currentActivity)
            // Each option stores its ride type and closes the sheet; the lambdas follow the solo,
            // group, race, other order that setup expects.
            dialog.setup(
                    { v: View? ->
                        modifyRideType(RideType.SOLO)
                        dialog.dismiss()
                    },
                    { v: View? ->
                        modifyRideType(RideType.GROUP)
                        dialog.dismiss()
                    },
                    { v: View? ->
                        modifyRideType(RideType.RACE)
                        dialog.dismiss()
                    },
                    { v: View? ->
                        modifyRideType(RideType.OTHER)
                        dialog.dismiss()
                    }
            )
            dialog.show()
        }
    }

    override fun modifyPower(value: String) {
        var power_number: Int? = null
        try {
            // Text that is not a whole number, such as an empty field or "abc", clears power to
            // null, while "250" stores 250.
            power_number = value.toInt()
        } catch (ignored: NumberFormatException) {
        }
        this.power = power_number
        // Any edit can change whether confirm is allowed, so the button state is recomputed on
        // every change.
        mInterface?.enableConfirmButton(shouldEnableConfirmButton)
    }

    fun modifyRideType(type: RideType) {
        this.rideType = type
        mInterface?.setRideType(type.localizedName)
        mInterface?.enableConfirmButton(shouldEnableConfirmButton)
    }

}

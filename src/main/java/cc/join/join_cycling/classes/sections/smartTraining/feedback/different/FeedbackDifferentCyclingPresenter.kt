/*
 * Drives a cycling feedback screen on top of FeedbackDifferentBasePresenter, adding power and a
 * ride type to the shared heart-rate state. onSetup opens a RideTypeOptionsBottomDialog, and each
 * pick stores the type, updates its text and recomputes whether saving is enabled. refreshView
 * adds power and ride-type text to the base refresh.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.different

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.RideType
import cc.join.join_cycling.classes.extensions.displayName
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem

class FeedbackDifferentCyclingPresenter(fdi: FeedbackDifferentInterface?, feedbackItem: FeedbackItem, date: String, newItem: Boolean) : FeedbackDifferentBasePresenter(fdi, feedbackItem, date, newItem) {

    override val tag: String = JOINApplication.appContext.getString(R.string.Jc)

    override val isLoading: Boolean = true
    override val isRefreshing = true

    /**
     * Null or non-positive power gives an empty string, so 0 shows as a blank field rather than
     * "0".
     */
    private fun getPowerText(): String {
        return if (power != null && power ?: 0 > 0) {
            "$power"
        } else {
            ""
        }
    }

    private fun getRideTypeText(): String {
        return if (rideType != null) {
            "${rideType?.displayTitle()}"
        } else {
            ""
        }
    }

    override fun getHeader(): String {
        return if (item.routeSourceType != null) {
            "${JOINApplication.appContext.getString(R.string.Ta)} - ${item.sportType?.displayName(JOINApplication.appContext)}"
        }
        else {
            super.getHeader()
        }
    }

    /**
     * Valid when power is null or within 50..499: 49 and 500 both fail, while 50 and 499 pass.
     */
    private fun isPowerValid(): Boolean {
        return try {
            if (power != null) {
                if (power ?: 0 < 50 || power ?: 0 >= 500) {
                    return false
                }
            }
            true
        }
        catch (exception: NumberFormatException) {
            false
        }
    }

    override fun onHeartRateChanged(value: String) {
        var intValue: Int? = null

        try {
            intValue = value.toInt()
        }
        catch (exception: NumberFormatException) { }

        setHeartRate(value)
        view?.setSaveEnabled(isSaveEnabled())
    }

    override fun refreshView() {
        super.refreshView()

        view?.setPowerText(getPowerText())
        view?.setRideTypeText(getRideTypeText())
    }

    override fun onSetup() {
        // Without a host activity no dialog is shown. Each of the four buttons stores its ride
        // type and dismisses the dialog itself, because the dialog does not close on click.
        view?.getHostActivity()?.let {
            RideTypeOptionsBottomDialog(it).also { dialog ->
                dialog.setClickListeners({
                    selectRideType(RideType.SOLO)
                    dialog.dismiss()
                }, {
                    selectRideType(RideType.GROUP)
                    dialog.dismiss()
                }, {
                    selectRideType(RideType.RACE)
                    dialog.dismiss()
                }, {
                    selectRideType(RideType.OTHER)
                    dialog.dismiss()
                })
            }.show()
        }
    }

    override fun canSave(): Boolean {
        // Items flagged skipsValidation save without any check. Otherwise power, heart rate and
        // ride type are checked in that order, and only the first failure's error is shown.
        if (item.skipsValidation) {
            return true
        }
        else if (!isPowerValid()) {
            view?.showPowerError()
            return false
        }
        else if (!isHeartRateValid()) {
            view?.showHeartRateError()
            return false
        }
        else if (rideType == null) {
            view?.showRideTypeError()
            return false
        }

        return true
    }

    override fun hasChanges(): Boolean {
        // Compares against the type and power stored on the item, so picking the stored ride type
        // again counts as no change.
        return super.hasChanges() || rideType != item.rideType || power != item.power
    }

    override fun isSaveEnabled(): Boolean {
        // Save stays disabled until a ride type is chosen, even when the base presenter allows it.
        return super.isSaveEnabled() && rideType != null
    }

    private fun selectRideType(type: RideType) {
        rideType = type

        view?.setRideTypeText(type.displayTitle())
        view?.setSaveEnabled(isSaveEnabled())
    }
}

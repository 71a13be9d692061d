/*
 * Drives a feedback screen where the base presenter's power input carries a distance. Text from
 * that input is parsed in the user's unit (kilometres or miles) and stored as distance.
 * refreshView formats the distance back, and canSave validates it in kilometres before checking
 * heart rate. hasChanges compares the distance with the one stored on the item.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.different

import cc.join.kilometers
import cc.join.miles
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.displayName
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.utils.FormatUtils

class FeedbackDifferentRowingPresenter(fdi: FeedbackDifferentInterface?, feedbackItem: FeedbackItem, date: String, newItem: Boolean) : FeedbackDifferentBasePresenter(fdi, feedbackItem, date, newItem) {

    override val tag: String = JOINApplication.appContext.getString(R.string.n9)

    /**
     * Loading and refreshing start false and can only be changed inside this class, while isBusy
     * is fixed at true.
     */
    override var isLoading: Boolean = false
        private set
    override var isRefreshing = false
        private set
    override val isBusy: Boolean = true

    override fun getHeader(): String {
        val header = if (item.routeSourceType != null) {
            JOINApplication.appContext.getString(R.string.Ta) to item.sportType?.displayName(JOINApplication.appContext)
        }
        else {
            JOINApplication.appContext.getString(R.string.ca) to item.sportType?.displayName(JOINApplication.appContext)
        }

        return "${header.first} - ${header.second}"
    }

    private fun isDistanceValid(): Boolean {
        // A missing distance passes. Otherwise it must lie between 1 and 320 km inclusive, so 0.5
        // km and 321 km both fail.
        return if (distance != null) {
            (distance ?: 0.kilometers).kilometers in 1.0..320.0
        } else {
            true
        }
    }

    override fun onPowerChanged(value: String) {
        // Unparsable text becomes null, which clears the distance, and a null distance later
        // passes validation.
        val doubleValue = value.toDoubleOrNull()

        distance = if (FormatUtils.isMetric()) {
            doubleValue?.kilometers
        } else {
            doubleValue?.miles
        }

        view?.setSaveEnabled(isSaveEnabled())
    }

    override fun refreshView() {
        super.refreshView()

        distance?.let {
            // Shown in the user's unit to one decimal, for example 12345 m becomes "12.3" in km. The
            // number is formatted with the default locale.
            val divisor = if (FormatUtils.isMetric()) 1000.0 else 1.0.miles.m.toDouble()
            view?.setDistanceText(String.format("%.1f", it.m.toDouble() / divisor))
        }
    }

    override fun canSave(): Boolean {
        if (item.skipsValidation) {
            return true
        }
        else if (!isDistanceValid()) {
            // The check itself is always in kilometres. Only the upper bound shown to the user
            // switches to 200 when the display is not metric.
            val upperRange = if (FormatUtils.isMetric()) {
                320
            }
            else {
                200
            }

            view?.showDistanceError(1, upperRange)
            return false
        }
        else if (!isHeartRateValid()) {
            view?.showHeartRateError()
            return false
        }

        return true
    }

    override fun hasChanges(): Boolean {
        return super.hasChanges() || distance != item.distance
    }
}

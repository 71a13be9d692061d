/*
 * Mirrors the rowing presenter's distance handling with a lower range: intensity and duration are
 * hidden, and typed distance is parsed in the unit the metric setting selects, shown back by
 * updateView and compared in hasChanges. On keyboard close, externally sourced items pass.
 * Otherwise the distance must lie within 1 to 200 km or 1 to 124 miles, heart rate is checked
 * after that, and only the first failure is shown.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.different

import cc.join.kilometers
import cc.join.miles
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.extensions.getLabel
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.utils.FormatUtils
import java.util.Locale

class FeedbackDifferentRunningPresenter(
    mDifferentInterface: FeedbackDifferentInterface,
    feedbackItem: FeedbackItem,
    date: String,
    editing: Boolean
) : FeedbackDifferentBasePresenter(mDifferentInterface, feedbackItem, date, editing) {
    override val showIntensity = false
    override val showDuration = false

    override val alwaysValid = true

    override val title = JOINApplication.appContext.getString(cc.join.join_cycling.R.string.z6)

    /**
     * Same choice as rowing: k7 with an activity id and m7 without, each followed by " - " and the
     * sport label.
     */
    override val actionLabel: String
        get() {
            return if (feedbackItem.activityId != null) {
                val sport = feedbackItem.sportType?.getLabel(JOINApplication.appContext)
                val actionLabel = JOINApplication.appContext.getString(cc.join.join_cycling.R.string.k7)
                "$actionLabel - $sport"
            } else {
                val sport = feedbackItem.sportType?.getLabel(JOINApplication.appContext)
                val actionLabel = JOINApplication.appContext.getString(cc.join.join_cycling.R.string.m7)
                "$actionLabel - $sport"
            }
        }

    override fun onDistanceChanged(value: String) {
        // Comma and dot both work as the decimal point, and a value like "abc" stores null, which
        // isDistanceValid accepts.
        val distanceValue = value.trim().replace(',', '.').toDoubleOrNull(); val distance = if (FormatUtils.isMetric()) distanceValue?.kilometers else distanceValue?.miles
        this.distance = distance
        view.setNextEnabled(canSave())
    }

    override fun updateView() {
        super.updateView()
        val distance = this.distance
        if (distance != null) {
            // Formats with the device locale, so 5000 m shows as "5.0" or "5,0", and
            // onDistanceChanged reads either form back.
            val distanceText = if (FormatUtils.isMetric()) "%.1f".format(Locale.getDefault(), distance.meters / 1000.0)
            else "%.1f".format(Locale.getDefault(), distance.miles)
            view.setDistanceText(distanceText)
        }

    }

    override fun shouldSaveOnKeyboardClose(): Boolean {
        val isExternalActivity = feedbackItem.isExternalSource()
        if (isExternalActivity) {
            return true
        }
        if (!isDistanceValid()) {
            // These limits match those in isMetricDistanceValid and isImperialDistanceValid.
            val maxDistance = if (FormatUtils.isMetric()) 200 else 124
            view.showRangeError(1, maxDistance)
            return false
        }
        if (!isHeartRateAcceptable()) {
            view.showHeartRateError()
            return false
        }
        return true
    }

    override fun hasChanges(): Boolean {
        return super.hasChanges() || distance != feedbackItem.distance
    }

    /**
     * A null distance passes, and otherwise the metric setting picks the range check.
     */
    private fun isDistanceValid(): Boolean {
        this.distance?.let {
     return if (FormatUtils.isMetric()) isMetricDistanceValid()
            else isImperialDistanceValid()

        } ?: return true

    }

    // Accepted distance is 1 to 200 km
    private fun isMetricDistanceValid(): Boolean {
        val distanceInKm = (distance ?: 0.kilometers).kilometers
        // For example, 0.9 km fails, 200.0 passes and 200.1 fails.
        return 1.0 <= distanceInKm && distanceInKm <= 200.0
    }

    // Accepted distance is 1 to 124 miles
    private fun isImperialDistanceValid(): Boolean {
        val miles = (distance ?: 0.miles).miles
        // For example, 124.0 miles passes and 124.5 fails.
        return 1.0 <= miles && miles <= 124.0
    }
}

/*
 * Adds a distance field to the base presenter and hides intensity and duration. Typed distance is
 * parsed in onDistanceChanged in the unit the metric setting selects, displayed back by
 * updateView, and compared against the stored item in hasChanges. On keyboard close, externally
 * sourced items pass. Otherwise the distance range and then heart rate are checked, and the first
 * failure is shown.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.different

import cc.join.kilometers
import cc.join.miles
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.extensions.getLabel
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType

class FeedbackDifferentRowingPresenter(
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
	 * Uses the k7 string when an activity id is set and m7 otherwise, each followed by " - " and
	 * the sport label.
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
		// Trims the text and accepts a comma as the decimal point, so " 1,5 " reads as 1.5. The
		// value is taken as kilometres when metric and as miles otherwise, and unparsable text
		// stores null.
		val distanceValue = value.trim().replace(',', '.').toDoubleOrNull(); val distance = if (FormatUtils.isMetric()) distanceValue?.kilometers else distanceValue?.miles
		this.distance = distance
		view?.setNextEnabled(canSave())
	}

	override fun updateView() {
		super.updateView()
		// The local copy lets the null check smart-cast the inherited property.
		val distance = distance
		if (distance != null) {
			// Shows kilometres (miles when not metric) to one decimal, for example 12345 m gives "12.3" km. A null distance
			// leaves the earlier text unchanged.
			val distanceText = "%.1f".format(FormatUtils.convertValue(distance.meters.toDouble(), UnitType.DISTANCE))
			view?.setDistanceText(distanceText)
		}

	}

	override fun shouldSaveOnKeyboardClose(): Boolean {
		val isExternalActivity = feedbackItem.isExternalSource()
		if (isExternalActivity) {
			return true
		}
		if (!isDistanceValid()) {
			// The limit in the message depends on the unit, as does the range isDistanceValid
			// checks.
			val maxDistance = if (FormatUtils.isMetric()) 320 else 200
			view?.showRangeError(1, maxDistance)
			return false
		}
		if (!isHeartRateAcceptable()) {
			view?.showHeartRateError()
			return false
		}
		return true
	}

	override fun hasChanges(): Boolean {
		return super.hasChanges() || distance != feedbackItem.distance
	}

	// Accepted distance is 1 to 320 km, or 1 to 200 miles when not metric
	private fun isDistanceValid(): Boolean {
		// A null distance passes this check.
		if (this.distance != null) {
			val distance = distance ?: 0.kilometers
			val distanceInKm = distance.kilometers
			if (!FormatUtils.isMetric()) {
				// Outside metric, the stored metres go through convertValue and the result is held
				// against the mile limits.
				val distanceInMiles = FormatUtils.convertValue(distance.meters.toDouble(), UnitType.DISTANCE)
				return 1.0 <= distanceInMiles && distanceInMiles <= 200.0
			}
			// For example, 0.5 km fails and 320.0 km passes.
			return 1.0 <= distanceInKm && distanceInKm <= 320.0
		}
		return true
	}
}

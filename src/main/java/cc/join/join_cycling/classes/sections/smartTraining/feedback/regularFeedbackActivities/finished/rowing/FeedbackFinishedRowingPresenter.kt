/*
 * Presents the finished-feedback screen for a rowing workout, adding a free-text distance field to
 * the base inputs while reporting the power input as hidden. Distance text is stored as entered.
 * It is accepted when blank, or when its parsed value falls within 1 to 320 in metric units or 1
 * to 200 otherwise. It is saved and restored under the same Bundle key. Validation and submission
 * run from the keyboard-closed listener.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.finished.rowing

import android.os.Bundle

import cc.join.features.base.OnKeyboardClosedListener
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.finished.FeedbackFinishedInterface
import cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.finished.FeedbackFinishedPresenter
import cc.join.join_cycling.classes.utils.FormatUtils

class FeedbackFinishedRowingPresenter(mInterface: FeedbackFinishedInterface,
                                      feedbackItem: FeedbackItem, date: String, editing: Boolean) :
    FeedbackFinishedPresenter(mInterface, feedbackItem, date, editing) {

    private var powerInputVisible = false
    override fun isDistanceInputVisible(): Boolean = distanceInputVisible

    override fun isPowerInputVisible(): Boolean = powerInputVisible

    private val distanceInputVisible = true

    /**
     * Accepts a comma as decimal separator, so "12,5" parses as 12.5. Unparsable text yields 0f,
     * which then fails the range check, and a null distance yields null.
     */
    private fun parseDistance(): Float? = try {
        this.distance?.replace(",", ".")?.toFloat()
    } catch (e: Exception) {
        0f
    }

    private fun isDistanceValid(): Boolean = this.distance.isNullOrBlank() ||
            if (FormatUtils.isMetric()) isDistanceWithin320() else isDistanceWithin200()

    /**
     * Elvis binds tighter than in, so a null parse is tested as 0f and fails.
     */
    private fun isDistanceWithin200(): Boolean =
            this.parseDistance() ?: 0f in 1f..200f

    private fun isDistanceWithin320(): Boolean =
            this.parseDistance() ?: 0f in 1f..320f

    override fun hasChanges(): Boolean {
        return super.hasChanges() || this.distance != formatDistance()
    }

    /**
     * Blank input is stored as null so it counts as no distance, then the save button is enabled
     * or disabled from isValid.
     */
    override fun onDistanceChanged(value: String) {
        distance = if (value.isNullOrBlank()) null else value
        view?.setSaveEnabled(isValid)
    }

    override fun refreshView() {
        super.refreshView()
        view?.fillInputsWithDistance(rpe, distance ?: "", heartRateText)
    }

    override fun listenKeyboardClosed() {
        view?.setOnKeyboardClosedListener(object : OnKeyboardClosedListener {
            override fun onKeyboardClosed() {
                // Checks run in this order and only the first failure is reported; saving happens
                // only when every check passes.
                if (!isEditingMode() && !isRpeClose(rpe)) {
                    // Shows O7 when the entered RPE is below getRpeOrDefault(), and N7 otherwise.
                    view?.showRpeCheckDialog(if (getRpeOrDefault() > rpe) R.string.O7 else R.string.N7)
                } else if (!isDistanceValid()) {
                    if (FormatUtils.isMetric()) {
                        view?.showDistanceRangeError(1f, 320f)
                    } else {
                        view?.showDistanceRangeError(1f, 200f)
                    }
                } else if (!isPowerValid()) {
                    view?.showHeartRateError()
                } else {
                    if (isEditingMode()) updateFeedback()
                    else createFeedback()
                }
            }

        })
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // A missing key restores an empty string, which isDistanceValid treats as blank and
        // accepts.
        distance = savedInstanceState.getString("distanceInputKey") ?: ""
        super.restoreState(savedInstanceState)
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState?.putString("distanceInputKey", distance)

    }

    companion object
}

/*
 * Adds a distance field to the shared finished-feedback flow for running activities. It keeps the
 * typed distance, checks it against a range that depends on the unit system, and counts an edited
 * distance as an unsaved change. When the keyboard closes, it runs a chain of checks before
 * creating or updating the feedback. The distance is written to and read from the state Bundle
 * around the parent's own state.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.finished.running

import android.os.Bundle

import cc.join.features.base.OnKeyboardClosedListener
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.finished.FeedbackFinishedInterface
import cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.finished.FeedbackFinishedPresenter
import cc.join.join_cycling.classes.utils.FormatUtils

class FeedbackFinishedRunningPresenter(mInterface: FeedbackFinishedInterface, feedbackItem: FeedbackItem, date: String, editing: Boolean ) :
    FeedbackFinishedPresenter(mInterface, feedbackItem, date, editing)  {

    val running = true
    /**
     * Never reassigned in this class, so isPowerInputVisible always reports the power input as
     * hidden.
     */
    private var powerInputVisible = false

    /**
     * Accepts a comma as the decimal separator, so "12,5" gives 12.5. Text that cannot be parsed
     * gives 0f, which then fails the 1-based range checks. A null distance returns null.
     */
    private fun parseDistance(): Float? {
        return distance?.let {
            try {
                it.replace(",", ".").toFloat()
            } catch (e: Exception) {
                0f
            }
        }
    }

    // An empty input is accepted; otherwise the value must lie within the range of the current unit
    private fun isDistanceValid(): Boolean {
        return distance.isNullOrBlank() || if(FormatUtils.isMetric()) isValidLongDistance() else isValidShortDistance()
    }

    private fun isValidShortDistance(): Boolean {
        // Inclusive 1 to 124, used when FormatUtils.isMetric() is false; keep it equal to the max
        // passed to showDistanceRangeError.
        return (parseDistance() ?: 0f) in 1f..124f
    }

    private fun isValidLongDistance(): Boolean {
        // Inclusive 1 to 200, used when FormatUtils.isMetric() is true; keep it equal to the max
        // passed to showDistanceRangeError.
        return (parseDistance() ?: 0f) in 1f..200f
    }

    override fun isPowerInputVisible(): Boolean = powerInputVisible

    override fun hasChanges(): Boolean {
        // A distance that differs from the parent's formatted value marks the form as changed,
        // even when every parent field is untouched.
        return super.hasChanges() || distance != formatDistance()
    }

    override fun onDistanceChanged(value: String) {
        // Blank input is stored as null, so isDistanceValid treats it as empty and the text is
        // never parsed.
        distance = if(value.isBlank()) null else value
        view?.setSaveEnabled(isValid)
    }

    override fun refreshView() {
        super.refreshView()
        view?.fillInputsWithDistance(rpe, distance ?: "", heartRateText)
    }

    override fun listenKeyboardClosed() {
        view?.setOnKeyboardClosedListener(object : OnKeyboardClosedListener {
            override fun onKeyboardClosed() {
                // Only the first failing check is reported per keyboard close. The RPE dialog
                // comes first, and only when not editing. Then come the distance range and the
                // heart rate, and only then is the feedback saved.
                if (!isEditingMode() && !isRpeClose(rpe)) {
                    // The message chosen depends on whether the default RPE is above or below the
                    // entered rpe.
                    view?.showRpeCheckDialog(if (getRpeOrDefault() > rpe) R.string.O7 else R.string.N7)
                } else if (!isDistanceValid()) {
                    // These limits must match isValidLongDistance and isValidShortDistance, or the
                    // error will show a range that disagrees with the check.
                    if (FormatUtils.isMetric()) {
                        view?.showDistanceRangeError(
                            1f,
                            200f
                        )
                    } else
                        view?.showDistanceRangeError(
                            1f,
                            124f
                        )
                } else if (!isHeartRateValid()) {
                    view?.showHeartRateError()
                } else if (isEditingMode()) {
                    updateFeedback()
                } else {
                    createFeedback()
                }
            }
        })
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // A missing key restores as an empty string, which isDistanceValid accepts as empty. The
        // distance is set before the parent restores, so any parent step that reads distance sees
        // the restored value.
        distance = savedInstanceState.getString(DISTANCE_INPUT_KEY) ?: ""

        super.restoreState(savedInstanceState)
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState?.putString(DISTANCE_INPUT_KEY, distance)
    }
}

/**
 * File-private Bundle key shared by saveState and restoreState.
 */
private const val DISTANCE_INPUT_KEY = "distanceInputKey"

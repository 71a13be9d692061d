/*
 * Presenter for finished rowing feedback that adds a free-text distance to the base feedback.
 * Input arrives through onCustomInput and is stored in the base presenter's distance. It is parsed
 * with a comma accepted as the decimal separator and checked against a range that depends on the
 * unit system. When the keyboard closes, checks run in order (target zone, distance, heart rate),
 * and the first failure is reported; otherwise the feedback is submitted. The distance survives
 * recreation through a Bundle key.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.finished.rowing

import android.os.Bundle

import cc.join.features.base.OnKeyboardClosedListener
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.sections.smartTraining.feedback.finished.FeedbackFinishedInterface
import cc.join.join_cycling.classes.sections.smartTraining.feedback.finished.FeedbackFinishedPresenter
import cc.join.join_cycling.classes.utils.FormatUtils

class FeedbackFinishedRowingPresenter(
        ffi: FeedbackFinishedInterface?,
        feedbackItem: FeedbackItem, date: String, enabled: Boolean)
    : FeedbackFinishedPresenter(ffi, feedbackItem, date, enabled) {

    companion object {
        // Bundle key for the distance input
        private const val key = "distanceInputKey"
    }

    private var keyboardOpen: Boolean = false

    private val distanceEnabled: Boolean = true

    // Unparseable input yields 0, a missing input yields null
    private fun parseDistance(): Float? =
            distance?.let {
                try {
                    it.replace(",", ".").toFloat()
                } catch (e: Exception) {
                    0f
                }
            }

    private fun isDistanceValid(): Boolean {
        // A missing or blank distance passes; otherwise metric allows 1..320 and non-metric allows
        // 1..200.
        return distance == null || distance!!.isBlank() ||
                if (FormatUtils.isMetric()) isLongDistanceValid() else isShortDistanceValid()
    }

    private fun isShortDistanceValid(): Boolean {
        // A missing or unparseable value becomes 0, which lies outside the range and fails.
        val distance = parseDistance() ?: 0f
        return distance in 1f..200f
    }

    private fun isLongDistanceValid(): Boolean {
        val distance = parseDistance() ?: 0f
        return distance in 1f..320f
    }

    override fun hasChanges(): Boolean =
            super.hasChanges() || distance != calculateDistance()

    override fun onCustomInput(value: String) {
        // Blank input is stored as null, so it counts as empty; submit visibility is updated on
        // every input.
        distance = if (value.isBlank()) null else value
        view?.setVisible(canSubmit())
    }

    override fun refreshView() {
        super.refreshView()
        view?.showDetails(targetValue, distance ?: "", heartRateText)
    }

    override fun attachKeyboardListener() {
        view?.setOnKeyboardClosedListener(object : OnKeyboardClosedListener {
            override fun onKeyboardClosed() {
                // Report the first failing check, otherwise save
                if (!isEditingMode() && !isNearZone(targetValue)) {
                    view?.setProgress(if (storedInt > targetValue) R.string.Ea else R.string.Da)
                } else if (!isDistanceValid()) {
                    // The scale's upper end matches the range that isDistanceValid uses for the
                    // current unit.
                    val length: Float = if (FormatUtils.isMetric()) 320f else 200f

                    view?.setScale(1f, length)
                } else if (!isHeartRateValid()) {
                    view?.showLoader()
                } else {
                    if (isEditingMode()) {
                        submitFeedback()
                    } else {
                        submitNewFeedback()
                    }
                }
            }
        })
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // A missing key restores an empty string rather than null; distance is set before the base
        // restore runs.
        distance = savedInstanceState.getString(key) ?: ""
        super.restoreState(savedInstanceState)
    }

    override fun saveState(outState: Bundle?) {
        super.saveState(outState)
        // A null distance is written as null and comes back as "" on restore.
        outState?.putString(key, distance)
    }

    /**
     * distanceEnabled is fixed at true, so isReady always returns true.
     */
    override fun isReady(): Boolean = distanceEnabled

    override fun isEnabled(): Boolean = keyboardOpen
}

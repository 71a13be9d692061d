/*
 * Adapts the finished-feedback presenter to running sessions by adding an optional distance entry.
 * Typed text reaches onCustomInput, is stored as the distance, and save-button visibility is
 * recomputed. When the keyboard closes, the listener checks RPE, then distance range, then heart
 * rate, stopping at the first failure and submitting only if all pass. The distance travels
 * through the Bundle alongside the base class state.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.finished.running

import android.os.Bundle

import cc.join.features.base.FragmentWithKeyboardInterface
import cc.join.features.base.OnKeyboardClosedListener
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.sections.smartTraining.feedback.finished.FeedbackFinishedInterface
import cc.join.join_cycling.classes.sections.smartTraining.feedback.finished.FeedbackFinishedPresenter
import cc.join.join_cycling.classes.utils.FormatUtils

class FeedbackFinishedRunningPresenter(feedbackInterface: FeedbackFinishedInterface?, feedbackItem: FeedbackItem, date: String, enabled: Boolean) :
    FeedbackFinishedPresenter(feedbackInterface, feedbackItem, date, enabled) {
    /**
     * The running variant is always enabled.
     */
    override val isEnabled: Boolean
        get() = true

    /**
     * Fixed at false for this variant, regardless of the constructor arguments.
     */
    override val isReady: Boolean = false

    /**
     * Parses the entered distance; input that cannot be parsed counts as 0.
     */
    private fun parseDistance(): Float? {
        // Null only when no distance is set; "12,5" becomes 12.5f after the comma swap, while
        // "abc" throws and yields 0f, which then fails both range checks.
        val input = distance
        return if (input == null) null else try {
            input.replace(",", ".").toFloat()
        } catch (ex: Exception) {
            0f
        }
    }

    /**
     * Blank or null passes; otherwise metric needs 1 to 200 and other units 1 to 124, both bounds
     * inclusive, so 124 passes in either and 150 only in metric.
     */
    private val isInputAcceptable: Boolean
        /**
         * User might leave this empty.
         */
        get() = distance.isNullOrBlank() || if (FormatUtils.isMetric()) isWithinLongRange else isWithinShortRange
    private val isWithinShortRange: Boolean
        get() {
            // A null distance reads as 0 and fails, but isInputAcceptable lets blank input through
            // before this is reached.
            val value = parseDistance() ?: 0f
            return 1f <= value && value <= 124f
        }
    private val isWithinLongRange: Boolean
        get() {
            val value = parseDistance() ?: 0f
            return 1f <= value && value <= 200f
        }

    override fun hasChanges(): Boolean {
        // Also counts a change when the typed distance string differs from calculateDistance(),
        // even if the base class sees none.
        return super.hasChanges() || distance != calculateDistance()
    }

    override fun onCustomInput(value: String) {
        // Blank input is stored as null, so it counts as no distance rather than an empty entry.
        setDistanceText(if (value.isBlank()) null else value)
        view?.setVisible(isSaveVisible())
    }

    override fun refreshView() {
        super.refreshView()
        view?.showDetails(rpe, distance.orEmpty(), heartRateText)
    }

    override fun attachKeyboardListener() {
        val fragment: FragmentWithKeyboardInterface? = view
        fragment?.setOnKeyboardClosedListener(object : OnKeyboardClosedListener {
            override fun onKeyboardClosed() {
                // Outside of edit mode the RPE has to be near the target first
                if (!isEditingMode) {
                    // In this branch, an RPE outside the zone picks one of two messages by whether
                    // the target is above the current RPE, and nothing is submitted.
                    if (!isNearZone(rpe)) {
                        view?.setProgress(if (`_targetRPE` > rpe) R.string.Ea else R.string.Da)
                        return
                    }
                }
                // Show the allowed distance range
                if (!isInputAcceptable) {
                    // These scale bounds match the range checks used by isInputAcceptable.
                    if (FormatUtils.isMetric()) {
                        view?.setScale(1f, 200f)
                    } else {
                        view?.setScale(1f, 124f)
                    }
                    return
                }
                if (!isHeartRateValid) {
                    view?.showLoader()
                    return
                }
                // All input is valid once the keyboard is closed.
                if (isEditingMode) {
                    submitFeedback()
                } else {
                    submitNewFeedback()
                }
            }
        })
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // The distance is set before the base restore; a missing key gives an empty string rather
        // than null, which still passes as blank.
        setDistanceText(savedInstanceState.getString(DISTANCE_INPUT_KEY) ?: "")
        super.restoreState(savedInstanceState)
    }

    override fun saveState(outState: Bundle?) {
        super.saveState(outState)
        // A null bundle is skipped; a null distance is still written under the key.
        if (outState != null) {
            outState.putString(DISTANCE_INPUT_KEY, distance)
        }
    }

    companion object {
        private const val DISTANCE_INPUT_KEY = "distanceInputKey"
    }
}

/*
 * Declares the view side of a feedback form: callers push in values, field errors, button states,
 * background colors and dialogs, on top of the keyboard handling inherited from
 * FragmentWithKeyboardInterface. Every method returns Unit except getHostActivity, whose Activity
 * may be null, so callers must handle its absence.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.finished

import android.app.Activity
import cc.join.Rpe
import cc.join.features.base.FragmentWithKeyboardInterface

/**
 * Interface for the Feedback Finished screen.
 */
interface FeedbackFinishedInterface : FragmentWithKeyboardInterface {

    // =========================================================================
    // FIELD ERRORS AND VALUES
    // =========================================================================
    fun showHeartRateError()
    /**
     * The two fill methods set the rating bar and the text of two inputs; setRpeDetails shows the
     * rating's value, name and explanation.
     */
    fun fillInputsWithDistance(rpe: Rpe, distance: String, heartRate: String)
    /**
     * The name and explanation arrive as ready strings, so the caller resolves them from the Rpe
     * before calling.
     */
    fun setRpeDetails(rpe: Rpe, name: String, explanation: String)
    fun fillInputs(rpe: Rpe, power: String, heartRate: String)

    // =========================================================================
    // STATE MANAGEMENT
    // =========================================================================
    fun setSaveClickable(clickable: Boolean)
    /**
     * Save has both setSaveClickable and setSaveEnabled; the contract does not define how the two
     * interact.
     */
    fun setDeleteClickable(clickable: Boolean)
    fun showTestPowerError()

    // =========================================================================
    // DATA DISPLAY
    // =========================================================================
    fun showTestHeartRateError()
    /**
     * The bounds arrive as Floats, leaving their formatting to the implementer.
     */
    fun showDistanceRangeError(min: Float, max: Float)
    fun showLeaveWithoutSavingDialog()
    /**
     * Colors are passed as Int values, one to start from and one to end on.
     */
    fun animateBackground(fromColor: Int, toColor: Int)
    fun setBackgroundGradient(fromColor: Int, toColor: Int)

    // =========================================================================
    // DIALOGS & MESSAGES
    // =========================================================================
    fun showMessage(text: String?)
    /**
     * Values come preformatted as strings, like the other fill methods.
     */
    fun fillTestInputs(max20MinPower: String, max20MinHeartRate: String)
    fun applyLightStatusBar()
    fun setUpViews()
    fun showPowerError()

    // =========================================================================
    // HELPERS
    // =========================================================================
    fun getHostActivity(): Activity?
    fun showRpeCheckDialog(messageRes: Int)
    fun setSaveEnabled(enabled: Boolean)
    fun setProgressVisible(visible: Boolean)
}

package cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.finished

import android.app.Activity
import cc.join.Rpe
import cc.join.features.base.FragmentWithKeyboardInterface

/**
 * Interface for the Feedback Finished screen.
 */
interface FeedbackFinishedInterface : FragmentWithKeyboardInterface {

    // =========================================================================
    // NAVIGATION
    // =========================================================================
    fun closeScreen()
    /**
     * Saving, submitting and opening the selection all take the same rating, title and message, so
     * the current form values can be passed to any of them unchanged.
     */
    fun saveRpeFeedback(rpe: Rpe, title: String, message: String)
    fun submitRpeFeedback(rpe: Rpe, title: String, message: String)
    fun showRpeSelection(rpe: Rpe, title: String, message: String)

    // =========================================================================
    // STATE MANAGEMENT
    // =========================================================================
    fun setLoading(loading: Boolean)
    fun setButtonsEnabled(enabled: Boolean)
    fun resetForm()

    // =========================================================================
    // DATA DISPLAY
    // =========================================================================
    fun showSummary()
    fun setTrainingStats(movingTimeMin: Float, distanceKm: Float)
    fun showProgress()
    fun setProgressCounts(completed: Int, total: Int)
    fun updateSelection(position: Int, value: Int)

    // =========================================================================
    // DIALOGS & MESSAGES
    // =========================================================================
    fun showMessage(text: String?)
    fun showSnackbar(text: String, actionText: String)
    fun showErrorDialog()
    fun dismissDialog()
    fun finishActivity()

    // =========================================================================
    // HELPERS
    // =========================================================================
    fun getHostActivity(): Activity?
    fun showStep(step: Int)
    fun setContentVisible(visible: Boolean)
    fun setSaveEnabled(enabled: Boolean)
}

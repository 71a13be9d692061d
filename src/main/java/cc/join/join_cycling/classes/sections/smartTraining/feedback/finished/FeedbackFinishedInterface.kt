/*
 * Declares what a feedback-finished screen must support, on top of the keyboard-aware fragment
 * contract. This covers showing summary, detail, message and error content, retry and empty
 * states, and loading and progress indicators. It also covers enabling saving, setting a range,
 * selection and scale, and onStart and onStop hooks. What each call renders is left to the
 * implementing screen.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.finished

import cc.join.features.base.FragmentWithKeyboardInterface

interface FeedbackFinishedInterface : FragmentWithKeyboardInterface {
    fun showSummary(text: Int, endTime: String, duration: String)
    fun showDetails(rate: Int, rateText: String, inputText: String)
    fun showMessage(title: String, subtitle: String, triangleName: String)
    fun showError(title: String, subtitle: String)
    fun resetFeedback()
    fun showTitle(title: String)
    fun showRetry()
    fun showEmptyState()
    fun setLoading(isLoading: Boolean)
    fun hideProgress()
    fun setSaveEnabled(isEnabled: Boolean)
    fun setRange(min: Int, max: Int)
    fun setVisible(isVisible: Boolean)
    fun setEnabled(isEnabled: Boolean)
    fun setProgress(progress: Int)
    fun setSelection(min: Int, max: Int)
    fun setScale(startValue: Float, endValue: Float)
    fun showLoader()
    fun onStart()
    fun onStop()
}

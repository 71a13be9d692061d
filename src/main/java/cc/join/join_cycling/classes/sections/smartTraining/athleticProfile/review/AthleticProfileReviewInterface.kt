package cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review

import android.app.Activity
import cc.join.features.base.FragmentWithKeyboardInterface

/**
 * Implemented by the review screen. The get…Input methods return the raw field text, and the
 * presenter parses and validates it itself.
 */
interface AthleticProfileReviewInterface : FragmentWithKeyboardInterface {
    fun clearInputs()
    fun clearFocus()
    fun dismissDialog()
    fun hideIntro()
    fun hideKeyboardOverlay()
    fun showIntro()
    fun showConfirmation()
    fun showSaved()
    fun showHelpDialog()
    fun showProfileDialog()
    fun showError(error: String?)
    fun setLoading(isLoading: Boolean)
    fun setSaveEnabled(isEnabled: Boolean)
    fun setExplanationVisible(isVisible: Boolean)
    fun showPowerInfo()
    fun getActivity4(): Activity?
    fun getPowerInput(): String
    fun getHeartRateInput(): String
    fun getRestHeartRateInput(): String
    fun showPowerError(msg: String)
    fun getMaxHeartRateInput(): String
    fun showHeartRateError(msg: String)
}

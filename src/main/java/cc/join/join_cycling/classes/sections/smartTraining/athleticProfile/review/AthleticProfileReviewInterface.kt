/*
 * Declares the view side of the athletic profile review screen. The presenter calls it to set up
 * and fill the form, read the raw text of the power and heart-rate fields, and show field errors,
 * general errors and the loading state. Navigation and the keyboard-closed listener come from
 * FragmentWithKeyboardInterface.
 */
package cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review

import android.app.Activity
import cc.join.features.base.FragmentWithKeyboardInterface

interface AthleticProfileReviewInterface : FragmentWithKeyboardInterface {
    fun markHeartRateMissing()
    fun applyLightStatusBar()
    fun showLeaveWithoutSavingDialog()
    fun fillThresholdFields()
    fun hideKeyboardOverlay()
    fun setUpViews()
    fun showTitles()
    fun fillRestAndMaxHeartRateFields()
    fun showHelpDialog()
    fun releaseViews()
    fun showError(error: String?)
    fun setLoading(isLoading: Boolean)
    fun setRestHeartRateVisible(isVisible: Boolean)
    fun setMaxHeartRateVisible(isVisible: Boolean)
    fun markPowerMissing()
    /**
     * The presenter's service getter force-unwraps this, so it must be non-null whenever the
     * backend service is needed.
     */
    fun getHostActivity(): Activity?
    fun getPowerInput(): String
    /**
     * Returns raw field text, which the presenter parses with toIntOrNull, so any non-numeric text
     * becomes null.
     */
    fun getHeartRateInput(): String
    fun getRestHeartRateInput(): String
    fun showPowerError(msg: String)
    fun getMaxHeartRateInput(): String
    fun showHeartRateError(msg: String)
}

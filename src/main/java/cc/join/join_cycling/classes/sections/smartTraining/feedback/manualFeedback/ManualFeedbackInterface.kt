/*
 * Lists the calls a manual feedback presenter makes on its screen: filling initial field text,
 * toggling the confirm button and progress bar, updating colors and RPE text, and showing
 * per-field errors or a leave alert.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.manualFeedback

import android.app.Activity
import cc.join.join_cycling.classes.listeners.FragmentWithKeyboardInterface

interface ManualFeedbackInterface : FragmentWithKeyboardInterface {
    /**
     * Nullable; the cycling presenter skips the ride type dialog when it is null.
     */
    val currentActivity: Activity?
    fun cleanViewHierarchy()
    fun setupStatusBarAppearance()
    fun setupView()
    fun setInitialHeartRate(initialHeartRate: String?)
    fun setInitialPower(initialPower: String?)
    fun setRideType(rideType: String?)
    fun enableConfirmButton(value: Boolean)
    fun enableProgressBar(value: Boolean)
    fun setProgressValue(value: Int)
    fun setRPEInfo(rpeValue: String?, rpeName: String?, rpeDescription: String?)
    fun setBackgroundGradientColor(colorFrom: Int, colorTo: Int)
    fun setGradientAnimation(colorFrom: Int, colorTo: Int)
    fun showRideTypeError()
    fun showPowerError()
    fun showHeartRateError()
    fun showError(message: String?)
    fun showLeaveAlert()
}

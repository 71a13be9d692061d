/*
 * Declares what a finished-workout feedback screen offers its presenter: view and status bar
 * setup, gradient background and animation, error and leave alerts, button and progress toggles,
 * and setters that take values already formatted as display text.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.finishedWorkout

import cc.join.join_cycling.classes.listeners.FragmentWithKeyboardInterface

interface FeedbackFinishedInterface: FragmentWithKeyboardInterface {
    fun setupView()
    fun setupStatusBarAppearance()
    fun setBackgroundGradientColor(fromColor: Int, toColor: Int)
    fun setGradientAnimation(fromColor: Int, toColor: Int)
    fun showError(message: String)
    fun showLeaveAlert()
    fun showPowerError()
    fun showMax20MinPowerError()
    fun showHeartRateError()
    fun showMax20MinHeartRateError()
    fun showRpeError(message: String)
    fun cleanViewHierarchy()
    fun enableConfirmButton(enable: Boolean)
    fun enableDeleteButtonInteraction(enable: Boolean)
    fun enableConfirmButtonInteraction(enable: Boolean)
    fun enableProgressBar(enable: Boolean)
    fun setInitialInfo(
        progress: Int,
        power: String,
        heartRate: String
    )
    /**
     * The performance test presenter passes an empty string for a value that is missing or not
     * positive.
     */
    fun setPerformanceTestInfo(
        max20MinPower: String,
        max20MinHeartRate: String,
    )
    fun setRPEInfo(value: String, name: String, explanation: String)
}

/*
 * Declares the calls through which the presenter drives the workout feedback screen, alongside the
 * navigation methods this interface inherits.
 */
package cc.join.join_cycling.classes.sections.externalWorkouts.feedback

import cc.join.join_cycling.classes.listeners.NavigationInterface

interface ExternalWorkoutFeedbackInterface : NavigationInterface {
    fun setupStatusBarAppearance()

    fun setupView()

    fun cleanViewHierarchy()

    fun setBackgroundGradientColor(fromColor: Int, toColor: Int)

    /**
     * Called on each seek bar change, while setBackgroundGradientColor applies the colours
     * directly on resume.
     */
    fun setGradientAnimation(fromColor: Int, toColor: Int)

    /**
     * The value is the rpe as text; name and explanation may be null.
     */
    fun setRPEInfo(value: String, name: String?, explanation: String?)

    fun setProgressValue(progress: Int)

    fun showRpeError(message: String?)

    fun enableProgressBar(enable: Boolean)

    fun showError(message: String?)
}

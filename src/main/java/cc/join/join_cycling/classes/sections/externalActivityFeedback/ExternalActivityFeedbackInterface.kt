/*
 * Lists the view calls the presenter makes on the feedback screen. These cover text, seek-bar
 * progress, loading state, dialogs and background gradients, plus navigation from
 * NavigationInterface.
 */
package cc.join.join_cycling.classes.sections.externalActivityFeedback

import cc.join.features.base.NavigationInterface

interface ExternalActivityFeedbackInterface: NavigationInterface {

    fun setFeedbackText(value: String, name: String, explanation: String)
    fun showLoading()
    fun bindViews()
    fun showError(message: String?)
    fun setProgress(progress: Int)
    fun setLoading(isLoading: Boolean)
    fun showConfirmDialog(message: String?)
    fun animateBackground(fromColor: Int, toColor: Int)
    fun setBackgroundGradient(fromColor: Int, toColor: Int)
}

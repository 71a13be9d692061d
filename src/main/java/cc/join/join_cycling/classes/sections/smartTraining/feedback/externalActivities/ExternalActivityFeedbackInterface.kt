/*
 * Contract the presenter uses to drive the external activity feedback screen: dialogs, seek bar
 * progress, rating colors and text, loading state and access to the host activity, plus the
 * inherited navigation methods.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.externalActivities

import android.app.Activity
import androidx.annotation.ColorInt
import cc.join.Rpe
import cc.join.features.base.NavigationInterface

interface ExternalActivityFeedbackInterface : NavigationInterface {

    fun showConfirmationDialog(message: String?)
    fun setProgress(progress: Int)
    fun bindViews()
    fun applyLightStatusBar()
    fun showMessageDialog(message: String?)
    fun getHostActivity(): Activity?
    fun setProgressVisible(visible: Boolean)
    /**
     * Takes ARGB color values, not resource ids.
     */
    fun animateBackground(@ColorInt from: Int, @ColorInt to: Int)
    fun setBackgroundGradient(@ColorInt start: Int, @ColorInt end: Int)
    fun setRpeDetails(rpe: Rpe, name: String, explanation: String)
}

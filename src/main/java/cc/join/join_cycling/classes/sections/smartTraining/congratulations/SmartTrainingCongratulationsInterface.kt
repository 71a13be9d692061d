package cc.join.join_cycling.classes.sections.smartTraining.congratulations

import android.app.Activity

import cc.join.features.base.NavigationInterface

/**
 * View side driven by SmartTrainingCongratulationsPresenter. The fragment holds nullable view
 * references, so calls after clearViews do nothing.
 */
interface SmartTrainingCongratulationsInterface : NavigationInterface {
    /**
     * setup the views
     */
    fun setupViews()

    /**
     * Sets the light status bar
     */
    fun applyLightStatusBar()

    /**
     * shows an error dialog with the given error message
     */
    fun showErrorDialog(message: String?)

    /**
     * clears view references
     */
    fun clearViews()

    /**
     * get host activity
     */
    fun getHostActivity(): Activity?

    /**
     * displays loading state of the view
     */
    fun setLoading(isLoading: Boolean)
}

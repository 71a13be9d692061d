package cc.join.join_cycling.classes.sections.smartTraining.goals.detail

import android.app.Activity
import cc.join.features.base.BaseFragment
import cc.join.features.base.FragmentWithKeyboardInterface

/**
 * Implementations must also meet the FragmentWithKeyboardInterface contract. The presenter reaches
 * the screen only through these calls.
 */
interface GoalDetailInterface : FragmentWithKeyboardInterface {
    fun setGoalTitle(value: String)
    fun setPreviewMode(value: Boolean)
    fun showDeleteConfirmation(value: () -> Unit)
    fun showLeaveConfirmation(value: () -> Unit)

    fun setGoalDescription(value: String)
    fun showError(value: String)
    fun setStartButtonText(value: String)
    fun setGoalImage(value: String)

    fun setSaveEnabled(value: Boolean)
    fun setProgressVisible(value: Boolean)

    fun updateValues(first: Int, second: Int, third: Int)

    fun showGoalDetails()
    fun showGoalPreview()
    fun showGoalEditor()
    fun showGoalActivated()
    fun closeScreen()
    fun showLoading()
    fun updateView()
    fun hideLoading()

    fun resetInputs()
    fun showGoalCreated()

    /**
     * These hand out the underlying fragment and activity for work that needs the Android objects
     * themselves.
     */
    fun getFragment(): BaseFragment
    fun getHostActivity(): Activity
}

/*
 * Declares what a goal-detail screen offers its presenter: setup, loading and error display,
 * per-field validation messages, button enabling, date picking and confirmation dialogs, plus
 * access to the hosting fragment and activity.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.detail

import android.app.Activity
import cc.join.features.base.BaseFragment
import cc.join.features.base.FragmentWithKeyboardInterface

interface GoalDetailInterface : FragmentWithKeyboardInterface {
    fun applyLightStatusBar()
    fun bindListeners()
    fun clearViews()
    fun showContent()
    fun populateFields()

    /**
     * message is nullable, so implementations must cope with null.
     */
    fun showError(message: String?)
    fun setLoading(loading: Boolean)
    fun showNumDaysError(message: String)
    fun showDistanceError(message: String)
    fun showElevationError(message: String)
    fun setPrimaryEnabled(enabled: Boolean)
    fun setConfirmEnabled(enabled: Boolean)
    fun setDate(text: String)
    fun showDatePicker(day: Int, month: Int, year: Int)

    /**
     * positiveAction is handed to the view, which decides when to run it.
     */
    fun confirmPlanCreation(positiveAction: () -> Unit)
    fun confirmGoalReplacement(positiveAction: () -> Unit)
    fun showExitConfirmation()

    /**
     * Each marks its empty field as required and scrolls to it.
     */
    fun showDistanceMissing()
    fun showElevationMissing()
    fun showNumDaysMissing()
    fun showDateMissing()

    fun getFragment(): BaseFragment
    /**
     * The result is nullable, so callers must handle having no activity.
     */
    fun getHostActivity(): Activity?
}

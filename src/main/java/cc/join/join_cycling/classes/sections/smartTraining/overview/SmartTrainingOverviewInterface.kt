/*
 * Declares the calls a presenter uses to drive the overview screen: toggling loading, empty and
 * list states, showing messages and dialogs, and reaching the host fragment, activity and context.
 */
package cc.join.join_cycling.classes.sections.smartTraining.overview

import android.app.Activity
import android.content.Context
import android.content.Intent

import cc.join.features.base.BaseFragment
import cc.join.features.base.NavigationInterface

interface SmartTrainingOverviewInterface : NavigationInterface {
    /**
     * Lets callers check whether views exist before touching them.
     */
    fun isViewAttached(): Boolean
    fun setProgressVisible(visible: Boolean)
    fun showEmptyState()
    fun setupViews()
    fun clearViews()
    fun invalidateContent()
    fun getBaseFragment(): BaseFragment
    fun getHostActivity(): Activity?
    fun getHostContext(): Context?
    fun showMessage(message: String)
    fun showError(message: String?)
    fun requestPermissions()
    fun showResumeWorkoutDialog(onDiscardWorkout: () -> Unit, onResumeWorkout: () -> Unit)
    fun finishRefreshing()
    fun showList()
    fun showRecyclerList()
    fun getSubscriptionsIntent(): Intent?
}

/*
 * Lists what the smart training detail screen exposes to its caller: navigation, loading, empty,
 * error and content states, dialogs and confirmations, scrolling and paging, and snackbars.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail

import android.app.Activity
import android.content.Intent
import cc.join.FeedbackId
import cc.join.WorkoutId
import cc.join.features.base.NavigationInterface
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

interface SmartTrainingDetailInterface : NavigationInterface {
    fun refreshDateCell(position: Int)

    /**
     * callback defaults to null. Passing PromptReviewSnackbarCallback makes a review prompt follow
     * the snackbar's dismissal.
     */
    fun showSnackbar(message: String, callback: BaseTransientBottomBar.BaseCallback<Snackbar>? = null)

    fun hideBottomLayout()

    fun confirmDeleteActivity(position: Int)

    fun showLoadingState()

    fun scrollToTop()

    fun confirmSkipInjuredOrSick()

    fun confirmReset()

    fun getWorkoutGraphHeight(): Int

    fun showSelectedDay(position: Int)

    fun showPage(page: Int)

    fun setupViews()

    fun updateStatusBar()

    fun showErrorDialog(message: String?)

    fun confirmDeletePerformanceTest()

    fun clearViews()

    fun showErrorState()

    /**
     * May return null, as may getIntent, so callers must check before using either.
     */
    fun getHostActivity(): Activity?

    fun scrollToPosition(position: Int)

    fun showEmptyState()

    fun showContentState()

    fun showAddWorkoutDialog()

    fun showNetworkError()

    fun setLoading(loading: Boolean)

    fun openFeedback(feedbackId: FeedbackId?, workoutId: WorkoutId?)

    fun getIntent(): Intent?

    fun setPaused(paused: Boolean)
}

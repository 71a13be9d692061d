package cc.join.join_cycling.classes.sections.profileUser

import android.app.Activity

import cc.join.features.base.NavigationInterface

/**
 * View contract that ProfilePresenter drives. ProfileFragment implements it.
 */
interface ProfileInterface : NavigationInterface {
    fun initViews()
    fun setProgressVisible(isVisible: Boolean)
    /**
     * Null title or message fall back to the generic error texts.
     */
    fun showErrorDialog(title: String?, message: String?)
    fun showLoading()
    fun showContent()
    fun clearViews()
    fun getHostActivity(): Activity?
    /**
     * Rebinds the followers and following counters.
     */
    fun onHeaderChanged()
    /**
     * Rebinds the training statistics of the selected period.
     */
    fun updateFirstFigures()
    fun setVerifiedVisible(isVisible: Boolean)
    /**
     * Rebinds the groups section and scrolls its slider to currentItem.
     */
    fun updateSlider(currentItem: Int)
    fun getSliderCurrentItem(): Int
    fun fadeOutOverlay()
    fun setActionClickable(isClickable: Boolean)
    fun isRootFragment(): Boolean
    /**
     * Shown when the groups could not be loaded.
     */
    fun showEmptyState()
    fun refreshActionState()
    fun updateStatusBar()
}

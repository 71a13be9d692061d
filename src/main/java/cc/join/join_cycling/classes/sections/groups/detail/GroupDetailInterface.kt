/*
 * Declares the view contract that a group-detail presenter drives: progress, the rides list or a
 * no-rides state, error messages or an error state, the main action button's text and background,
 * toasts, confirmation dialogs, view setup and release, and navigation through
 * NavigationInterface.
 */
package cc.join.join_cycling.classes.sections.groups.detail

import android.app.Activity
import android.content.DialogInterface
import cc.join.features.base.NavigationInterface

interface GroupDetailInterface : NavigationInterface {

    fun setProgressVisible(visible: Boolean)

    fun showRides()

    fun scrollToTop()

    fun setMainActionButton(text: String, backgroundId: Int)

    fun showErrorMessage(errorMessage: String?)

    fun showErrorState()

    fun showNoRides()

    fun setMainActionButtonVisible(visible: Boolean)

    fun showToast(message: String)

    fun showConfirmDialog(message: String, clickListener: DialogInterface.OnClickListener)

    fun updateStatusBar()

    fun setUpViews()

    fun getHostActivity(): Activity?

    fun showGroup()

    fun releaseViews()
}

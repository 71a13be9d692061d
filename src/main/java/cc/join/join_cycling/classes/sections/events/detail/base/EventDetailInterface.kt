/*
 * Declares the view callbacks the event detail presenter drives: loading and error feedback,
 * dialogs, date and distance display, host activity access and sharing; fragment push, replace and
 * pop come from NavigationInterface.
 */
package cc.join.join_cycling.classes.sections.events.detail.base

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.SpannableString
import cc.join.features.base.NavigationInterface

interface EventDetailInterface : NavigationInterface {
    fun getViewContext(): Context?

    fun showDetails()
    fun setLoading(isLoading: Boolean)

    fun showConfirmation(onConfirmation: () -> Unit)

    /**
     * month is zero-based, as taken from Calendar.MONTH by the presenter.
     */
    fun openDatePicker(day: Int, month: Int, year: Int)

    fun showDialog(message: String, listener: DialogInterface.OnClickListener)

    fun showError(message: String?)

    fun showAlertDialog(title: String, message: String, positiveText: String, negativeText: String, listener: DialogInterface.OnClickListener)

    fun showAuthDialog(onConfirmation: () -> Unit)

    fun setStartDate(date: String)

    fun setEndDate(date: String?)

    fun showDatePicker()

    fun showMessage(message: String, messageLength: Int)

    fun showEmptyState()

    fun dismiss()

    fun hideLoading()

    fun setFavorite(isFavorite: Boolean)

    /**
     * Nullable; openGoalsOverview requires a non-null activity, while openUrl falls back to a web
     * view without one.
     */
    fun getHostActivity(): Activity?
    fun setDistanceValue(distance: String)

    fun clearSelection()

    /**
     * Elevation comes first, then distance.
     */
    fun setDistanceTexts(elevationText: SpannableString, distanceText: SpannableString)

    fun showSmartTrainingList(pairs: List<Pair<String, String>>?, names: String, explanation: String)

    fun createShareIntent(): Intent?
}

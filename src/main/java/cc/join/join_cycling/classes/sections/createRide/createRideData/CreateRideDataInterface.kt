/*
 * Lists what a ride-data presenter can ask of its screen beyond NavigationInterface: the title,
 * alerts and error dialogs, the loading indicator, focus, scroll and keyboard handling, name
 * errors, the date text and the date and time pickers. CreateRideDataFragment implements it.
 */
package cc.join.join_cycling.classes.sections.createRide.createRideData

import android.content.DialogInterface

import cc.join.features.base.NavigationInterface

interface CreateRideDataInterface : NavigationInterface {
    fun showTitle(titleRes: Int)
    fun showAlert(title: String, message: String, onClickListener: DialogInterface.OnClickListener)
    fun clearFocusFields()
    fun resetScroll()
    fun showTimeZoneNotice()
    fun scrollToFocusedField()
    fun showErrorDialog(message: String?)
    fun openTimeDialog(hour: Int, minute: Int)
    fun setLoading(loading: Boolean)
    fun showNameError(message: String)
    fun setDateText(dateFormatted: String)
    fun hideKeyboard()
    fun openDatePicker(day: Int, month: Int, year: Int)
}

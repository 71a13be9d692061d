/*
 * Contract the overview presenter uses to drive its screen: loading state, short messages, error
 * and confirmation dialogs, plus the navigation it inherits from NavigationInterface.
 */
package cc.join.join_cycling.classes.sections.createRide.overview

import android.content.DialogInterface

import cc.join.features.base.NavigationInterface

interface CreateRideOverviewInterface : NavigationInterface {
    fun setLoading(isLoading: Boolean)
    fun showMessage(message: String)
    fun showErrorDialog(message: String?)
    fun showConfirmDialog(
        title: String,
        message: String,
        onClickListener: DialogInterface.OnClickListener
    )
}

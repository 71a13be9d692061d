package cc.join.join_cycling.classes.sections.rides.rideDetail

import android.app.Activity
import android.content.DialogInterface
import cc.join.features.base.NavigationInterface

/**
 * View contract for the ride detail screen. Besides navigation, it exposes the hosting activity
 * and whether storage access is granted, so presenters can query state directly.
 */
interface RideDetailInterface : NavigationInterface {
    val hostActivity: Activity
    val hasStoragePermission : Boolean

    fun setRouteSectionVisible(visible: Boolean)
    fun setActionButtonVisible(visible: Boolean)
    fun setProgressVisible(visible: Boolean)
    fun showSnackbar(message: String)
    fun fadeOutBottomPanel()
    fun loadMap()
    fun showInfoDialog(title: String, message: String)
    fun showPrivateGroup()
    fun showLoadFailed()
    fun showOrganizer()
    fun showError(m: String?)
    fun setActionButton(text: String, backgroundRes: Int)

    fun showConfirmDialog(message: String, listener: DialogInterface.OnClickListener)
    fun onRideLoaded()
    fun enableShareButton()
    fun refresh()

}

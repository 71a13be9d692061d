package cc.join.join_cycling.classes.sections.rides.rideDetail

import android.app.Activity
import android.content.DialogInterface
import cc.join.features.base.NavigationInterface

/**
 * View contract for the ride detail screen. Besides navigation, it exposes the hosting activity
 * and whether the user has joined, so presenters can query state directly.
 */
interface RideDetailInterface : NavigationInterface {
    val hostActivity: Activity
    val isJoined : Boolean

    fun setJoinEnabled(enabled: Boolean)
    fun setLeaveEnabled(enabled: Boolean)
    fun setProgressVisible(visible: Boolean)
    fun showRideTitle(title: String)
    fun showParticipants()
    fun hideParticipants()
    fun showShareDialog(bodyPreamble: String, body: String)
    fun showJoinedState()
    fun showLoading()
    fun hideLoading()
    fun showError(m: String?)
    fun showMessage(message: String, duration: Int)

    fun showConfirmDialog(message: String, listener: DialogInterface.OnClickListener)
    fun onRideLoaded()
    fun onRideDeleted()
    fun refresh()

}

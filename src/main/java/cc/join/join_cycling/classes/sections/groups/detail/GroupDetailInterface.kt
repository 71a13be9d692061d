package cc.join.join_cycling.classes.sections.groups.detail

import android.app.Activity
import android.content.DialogInterface
import cc.join.features.base.NavigationInterface

/**
 * Contract the group detail screen implements. It adds edit state, favorites, deletion, dialogs
 * and the member, ride and map views to navigation.
 */
interface GroupDetailInterface : NavigationInterface {

    fun setEditEnabled(enable: Boolean)

    fun onGroupDeleted()

    fun showEmptyView()

    fun showStatusMessage(message: String, status: Int)

    fun showErrorMessage(errorMessage: String?)

    fun navigateBack()

    fun refreshGroupData()

    fun setFavorite(status: Boolean)

    fun showToast(message: String)

    fun showConfirmDialog(message: String, clickListener: DialogInterface.OnClickListener)

    fun showMemberList()

    fun showRideList()

    fun getHostActivity(): Activity?

    fun showMapView()

    fun dismissProgress()
}

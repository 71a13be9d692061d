/*
 * Lists the calls the presenter makes on its screen: dialogs, loading, switch state, opening
 * pages, errors and the logout broadcast. popBackStack comes from NavigationInterface.
 */
package cc.join.join_cycling.classes.sections.settings.myAccount

import androidx.annotation.StringRes

import cc.join.features.base.NavigationInterface

interface MyAccountInterface : NavigationInterface {
    fun showConfirmationDialog(
        @StringRes messageRes: Int,
        canCancel: Boolean
    )
    fun openPlatformPage(platformUrl: String)
    fun setSwitchChecked(switch: Boolean)
    fun initView()
    fun openUrl(url: String)
    fun showError(error: String?)
    fun showLoading(loading: Boolean)
    fun sendLogoutBroadcast()
}

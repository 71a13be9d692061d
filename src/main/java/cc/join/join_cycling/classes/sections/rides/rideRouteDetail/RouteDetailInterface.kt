/*
 * Calls the route-detail presenter makes on its view to show data, dialogs, messages and progress,
 * and to check storage permission.
 */
package cc.join.join_cycling.classes.sections.rides.rideRouteDetail

import cc.join.features.base.NavigationInterface

interface RouteDetailInterface : NavigationInterface {
    fun showRouteData()
    fun showDetailDialog()
    fun showSnackbar(message: String, actionText: String?)
    fun fadeOutBottomPanel()
    fun checkStoragePermission(): Boolean
    fun showAlert(message: String?)
    fun setProgressVisible(visible: Boolean)
}

package cc.join.join_cycling.classes.sections.rides.rideRouteDetail

import cc.join.features.base.NavigationInterface

/**
 * View operations the route detail presenter calls on its screen.
 */
interface RouteDetailInterface : NavigationInterface {
    fun showRouteData()
    fun showDetailDialog()
    fun showError(message: String, title: String?)
    fun hideContent()
    fun checkLocationPermission(): Boolean
    fun showAlert(message: String?)
    fun setProgressVisible(visible: Boolean)
}

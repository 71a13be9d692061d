package cc.join.join_cycling.classes.sections.createRide.createRide

import cc.join.BikeType
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.models.routes.Route

/**
 * Contract the host presenter offers its mode presenters: editability, saving, and navigation.
 */
interface RouteModeInterface {
    val bikeType: BikeType?
    val isEditable: Boolean
    fun saveRide(ride: Ride)
    fun saveRoute(route: Route)
    fun hasRoute(): Boolean
    fun navigateBack()
    fun getName(): String
}

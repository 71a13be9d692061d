package cc.join.join_cycling.classes.sections.createRide.createRide

import cc.join.BikeType
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.models.routes.Route

/**
 * Contract the host presenter offers its mode presenters: editability, handing on the ride or route, and leaving.
 */
interface RouteModeInterface {
    fun getBikeType(): BikeType
    fun isEditable(): Boolean
    fun setRide(ride: Ride)
    fun setRoute(route: Route)
    fun hasRoute(): Boolean
    fun clear()
    fun getName(): String
}

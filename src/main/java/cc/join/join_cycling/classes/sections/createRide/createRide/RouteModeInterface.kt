package cc.join.join_cycling.classes.sections.createRide.createRide

import cc.join.BikeType
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.models.routes.Route

/**
 * Contract the host presenter offers its mode presenters: editability, handing on the ride or route, and leaving.
 */
interface RouteModeInterface {
    fun getBikeType(): BikeType
    fun isForRide(): Boolean
    fun submitRide(ride: Ride)
    fun submitRoute(route: Route)
    fun hasRoute(): Boolean
    fun close()
    fun getName(): String
}

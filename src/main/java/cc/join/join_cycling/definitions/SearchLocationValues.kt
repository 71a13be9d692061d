/*
 * Five value strings; the create ones end in Flow, so createRide is CreateRideFlow, unlike
 * RidesValues.createRide, which is CreateRide.
 */
package cc.join.join_cycling.definitions

class SearchLocationValues {
    companion object {
        const val createRide = "CreateRideFlow"
        const val exploreRides = "ExploreRides"
        const val createRoute = "CreateRouteFlow"
        const val exploreRoutes = "ExploreRoutes"
        const val editProfile = "EditProfile"
    }
}

/*
 * Two value strings; routeDetail has the same text as RoutesValues.detail, RouteDetail.
 */
package cc.join.join_cycling.definitions

class CreateRideValues {
    companion object {
        const val explore = "Explore"
        const val routeDetail = "RouteDetail"
    }
}

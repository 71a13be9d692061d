/*
 * One value string, RouteDetail, equal to CreateRideValues.routeDetail.
 */
package cc.join.join_cycling.definitions

class RoutesValues {
    companion object {
        const val detail = "RouteDetail"
    }
}

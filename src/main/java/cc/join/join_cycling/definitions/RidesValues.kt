/*
 * Four value strings; detail is RideDetail and list is RidesList, not the bare property names.
 */
package cc.join.join_cycling.definitions

class RidesValues {
    companion object {
        const val list = "RidesList"
        const val detail = "RideDetail"
        const val map = "Map"
        const val createRide = "CreateRide"
    }
}

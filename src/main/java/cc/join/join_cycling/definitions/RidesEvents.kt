/*
 * Four JOIN_RIDES_ click strings; unlike GroupsEvents, there is no page-load name here.
 */
package cc.join.join_cycling.definitions

class RidesEvents {
    companion object {
        const val click_Ride = "JOIN_RIDES_CLICK_Ride"
        const val click_Join = "JOIN_RIDES_CLICK_Join"
        const val click_Share = "JOIN_RIDES_CLICK_Share"
        const val click_Cluster = "JOIN_RIDES_CLICK_Cluster"
    }
}

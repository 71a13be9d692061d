/*
 * One value string, Explore, the same text as CreateGroupValues.explore and
 * CreateRideValues.explore.
 */
package cc.join.join_cycling.definitions

class FilterRidesValues {
    companion object {
        const val explore = "Explore"
    }
}

/*
 * Three lowercase key strings: distance, bikeType and experience, all compile-time constants.
 */
package cc.join.join_cycling.definitions

class FilterRidesKeys {
    companion object {
        const val distance = "distance"
        const val bikeType = "bikeType"
        const val experience = "experience"
    }
}

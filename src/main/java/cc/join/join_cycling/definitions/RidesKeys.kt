/*
 * Eleven key strings, each identical to its property name; distance, experience and bikeType
 * repeat the text found in FilterRidesKeys.
 */
package cc.join.join_cycling.definitions

class RidesKeys {
    companion object {
        const val from = "from"
        const val rideId = "rideId"
        const val creatorId = "creatorId"
        const val meetingPoint = "meetingPoint"
        const val distance = "distance"
        const val date = "date"
        const val numRides = "numRides"
        const val experience = "experience"
        const val location = "location"
        const val rideType = "rideType"
        const val bikeType = "bikeType"
    }
}

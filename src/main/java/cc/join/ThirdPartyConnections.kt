/*
 * Groups six fixed external service connections into one value, with one ThirdPartyConnection
 * field for each. Equality checks every field and returns false at the first mismatch. Hashing
 * folds all six in declaration order with a multiplier of 31. Adding a service means updating the
 * constructor, equals, hashCode and toString together, or equal values could hash apart.
 */
package cc.join

class ThirdPartyConnections(
    val zwift: ThirdPartyConnection,
    val strava: ThirdPartyConnection,
    val garmin: ThirdPartyConnection,
    val wahoo: ThirdPartyConnection,
    val trainingPeaks: ThirdPartyConnection,
    val foodCoach: ThirdPartyConnection,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThirdPartyConnections) return false

        if (zwift != other.zwift) return false
        if (strava != other.strava) return false
        if (garmin != other.garmin) return false
        if (wahoo != other.wahoo) return false
        if (trainingPeaks != other.trainingPeaks) return false
        if (foodCoach != other.foodCoach) return false

        return true
    }

    override fun hashCode(): Int {
        var result = zwift.hashCode()
        result = 31 * result + strava.hashCode()
        result = 31 * result + garmin.hashCode()
        result = 31 * result + wahoo.hashCode()
        result = 31 * result + trainingPeaks.hashCode()
        result = 31 * result + foodCoach.hashCode()
        return result
    }

    override fun toString(): String {
        return "ThirdPartyConnections(zwift=$zwift, strava=$strava, garmin=$garmin, wahoo=$wahoo, trainingPeaks=$trainingPeaks, foodCoach=$foodCoach)"
    }

}

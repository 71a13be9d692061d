/*
 * Supplies ride parameter keys for location, meeting point, distance, experience, bike and ride
 * type, date, and creator and ride ids, plus "from".
 */
package cc.join.analytics

enum class RidesKeys(private val keyName: String) : AnalyticsKey {
    From("from"),
    Location("location"),
    MeetingPoint("meetingPoint"),
    Distance("distance"),
    Experience("experience"),
    BikeType("bikeType"),
    RideType("rideType"),
    Date("date"),
    CreatorId("creatorId"),
    RideId("rideId"),
    ;

    override val key: String
        get() = keyName
}

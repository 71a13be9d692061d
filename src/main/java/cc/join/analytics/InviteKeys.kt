/*
 * Supplies invite parameter keys: type, from, and group, ride or event ids.
 */
package cc.join.analytics

enum class InviteKeys(private val keyName: String) : AnalyticsKey {
    Type("type"),
    From("from"),
    GroupId("groupId"),
    RideId("rideId"),
    EventId("eventId"),
    ;

    override val key: String
        get() = keyName
}

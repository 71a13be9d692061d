/*
 * Models a group ride that Gson fills from JSON. Getters derive display data from the ride's
 * fields: distance prefers the route over a stored fallback, organizer details prefer the group
 * over the user, and the join state prefers a locally set flag over the server status string.
 * Identity depends on the id alone, so rides loaded twice with the same id count as equal in sets
 * and maps.
 */
package cc.join.join_cycling.classes.models.rides

import cc.join.BikeType
import cc.join.ExperienceType
import cc.join.join_cycling.classes.models.groups.Group
import cc.join.join_cycling.classes.models.routes.Route
import cc.join.join_cycling.classes.models.user.User
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.util.Date
import java.util.TimeZone

open class Ride (
    @SerializedName("rideId")
    var id: Int = 0,
    @SerializedName("title")
    var name: String? = null,
    @SerializedName("description")
    var desc: String? = null,
    @SerializedName("distance")
    private var noRouteDistance: Double? = null,
    @SerializedName("route")
    var route: Route? = null,
    @SerializedName("bikeType")
    var bikeType: BikeType? = null,
    @SerializedName("experienceType")
    var experienceType: ExperienceType? = null,
    @SerializedName("date")
    var startDate: Date? = null,
    @SerializedName("numParticipants")
    var numRiders: Int? = null,
    @SerializedName("meetingPoint")
    var meetingPoint: LatLng? = null,
    @SerializedName("userOrganizer")
    var userOrganizer: User? = null,
    @SerializedName("groupOrganizer")
    var groupOrganizer: Group? = null,
    @SerializedName("isLiked")
    private var isLiked: Boolean? = null,
    @SerializedName("numberLikes")
    private var numLikers: Int? = null,
    @SerializedName("joinStatus")
    private var joinStatus: String? = null,
    @SerializedName("timezoneOffset")
    var timezoneOffset: Int? = null
) {
    /**
     * This is a local override that isJoined checks before joinStatus. It is not in the
     * constructor, so Gson treats it as an ordinary field.
     */
    var joined: Boolean? = null
    
    /**
     * Gson writes noRouteDistance directly, which bypasses this check. The check matters only for
     * later calls. If route is cleared afterwards, a value stored earlier shows through.
     */
    fun setNoRouteDistance(distance: Double?) {
        // Only set distance if there's no route
        if (route == null) {
            noRouteDistance = distance
        }
    }

    /**
     * With a route distance of 42.0 and a stored 10.0, this returns 42.0. With no route, it
     * returns 10.0.
     */
    val distance: Double?
        get() = route?.distance ?: noRouteDistance

    /**
     * timezoneOffset is in seconds, so 3600 becomes 3,600,000 ms. Without it, the device's default
     * zone's offset at the start date (or now, without one) is used.
     */
    val timezoneOffsetMillis: Int?
        get() = if (timezoneOffset != null) {
            timezoneOffset?.times(1000)
        } else {
            // The offset at that instant includes daylight saving if it applies then.
            TimeZone.getDefault().getOffset((startDate ?: Date()).time)
        }
    
    /**
     * Rides with the same id are equal, including two unsaved rides with id 0. Because the class
     * must match, a subclass instance never equals a plain Ride.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        return id == (other as Ride).id
    }
    
    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * When a group organizer is present, it always takes precedence over the user organizer.
     */
    val organizerId: Int?
        get() = when (val group = groupOrganizer) {
            null -> userOrganizer?.id
            else -> group.id
        }

    /**
     * For a group, the formatted name stands in for initials.
     */
    val organizerInitials: String?
        get() = when (val group = groupOrganizer) {
            null -> userOrganizer?.getInitials()
            else -> group.getFormattedName()
        }

    /**
     * Returns an empty string when there is no organizer or the chosen name is null.
     */
    val organizerDisplayName: String
        get() = when (val group = groupOrganizer) {
            null -> userOrganizer?.getDisplayName()
            else -> group.name
        } ?: ""

    val organizerThumbnailUrl: String?
        get() = when (val group = groupOrganizer) {
            null -> userOrganizer?.getThumbnailUrl()
            else -> group.getIconThumbUrl()
        }

    /**
     * Returns false when there is no start date.
     */
    fun hasStarted(): Boolean {
        return startDate?.before(Date()) == true
    }

    open fun hasId(): Boolean {
        return id != 0
    }

    /**
     * The distance check is met by either the route distance or the stored distance. joinStatus
     * must be present even when joined has been set locally.
     */
    fun isComplete(): Boolean {
        return hasId()
                && name != null
                && bikeType != null
                && joinStatus != null
                && distance != null
                && isLiked != null
                && numLikers != null
                && experienceType != null
    }

    /**
     * The result is never null. For example, joined=null with joinStatus "pending" gives false.
     * The match against "joined" is exact and case-sensitive.
     */
    val isJoined: Boolean?
        get() {
            return joined ?: joinStatus?.equals("joined") ?: false
        }
}

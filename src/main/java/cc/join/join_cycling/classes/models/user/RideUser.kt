/*
 * Extends User with a ride role read from the rideRole key.
 */
package cc.join.join_cycling.classes.models.user

import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.enums.RideRole
import com.google.gson.annotations.SerializedName

class RideUser(
    id: Int = 0,
    name: String = "",
    surname: String = "",
    photoURL: String? = null,
    followingStatus: FollowingStatus? = null,
    isPrivate: Boolean? = null,
    @SerializedName("rideRole") val rideRole: RideRole? = null
) : User(id, name, surname, photoURL, followingStatus, isPrivate) {

    /**
     * Requires both a non-zero id and a present role.
     */
    override fun hasId(): Boolean = super.hasId() && rideRole != null

    /**
     * True only for ORGANIZER; a null role yields false rather than null.
     */
    fun isOrganizer(): Boolean? = rideRole == RideRole.ORGANIZER
}

/*
 * Extends User with an event-participation flag read from the isEventParticipant key.
 */
package cc.join.join_cycling.classes.models.user

import cc.join.join_cycling.classes.enums.FollowingStatus
import com.google.gson.annotations.SerializedName

class EventUser(
    id: Int = 0,
    name: String = "",
    surname: String = "",
    photoURL: String? = null,
    followingStatus: FollowingStatus? = null,
    isPrivate: Boolean? = null,
    @SerializedName("isEventParticipant") val isEventParticipant: Boolean? = null
) : User(id, name, surname, photoURL, followingStatus, isPrivate) {

    /**
     * Counts as having an id only with a non-zero base id and a present flag, whether true or
     * false.
     */
    override fun hasId(): Boolean = super.hasId() && isEventParticipant != null
}

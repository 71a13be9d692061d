/*
 * Extends User with an authorization string and an experience level read from the experienceType
 * key.
 */
package cc.join.join_cycling.classes.models.user

import cc.join.ExperienceType
import cc.join.join_cycling.classes.enums.FollowingStatus
import com.google.gson.annotations.SerializedName

class UserLogged(
    id: Int = 0,
    name: String = "",
    surname: String = "",
    photoURL: String? = null,
    followingStatus: FollowingStatus? = null,
    isPrivate: Boolean? = null,
    @SerializedName("authorization") val authorization: String? = null,
    @SerializedName("experienceType") val experience: ExperienceType? = null

) : User(id, name, surname, photoURL, followingStatus, isPrivate) {

    /**
     * Counts as having an id only with a non-zero id and an authorization that is neither null nor
     * blank.
     */
    override fun hasId(): Boolean = super.hasId() && !authorization.isNullOrBlank()
}

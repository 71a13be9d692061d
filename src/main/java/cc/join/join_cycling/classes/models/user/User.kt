/*
 * Base user model filled by Gson; the display name, initials and photo URLs are derived from name,
 * surname, id and photoURL. isValid combines hasId, which subclasses override to require their own
 * field, with a non-empty display name and, while a session is logged in, a set following status.
 * equals and hashCode both rest on the display name, so renaming a user changes its hash.
 */
package cc.join.join_cycling.classes.models.user

import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import com.google.gson.annotations.SerializedName

open class User(
    @SerializedName("userId")
    var id: Int = 0,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("surname")
    var surname: String = "",
    @SerializedName("photoURL")
    var photoURL: String? = null,
    @SerializedName("followingStatus")
    var followingStatus: FollowingStatus? = null,
    @SerializedName("private")
    var isPrivate: Boolean? = null,
    @SerializedName("distance")
    val distanceFromUser: Double? = null
) {
    /**
     * Example: name "Ana" with surname "" gives "Ana"; an empty name gives "" even when a surname
     * exists.
     */
    fun getDisplayName(): String {
        if (name.isEmpty()) {
            return ""
        }

        if (surname.isEmpty()) {
            return name
        }

        return "$name $surname"
    }

    open fun getThumbnailUrl(): String? {
        val photoURLResult = photoURL
        // A null or empty file name, or an id of -1, yields null; otherwise the file name goes
        // under the id's thumb folder.
        return if (photoURLResult != null && photoURLResult.isNotEmpty() && id != -1) {
            "https://s3.eu-central-1.amazonaws.com/example-production/example/profile_pictures/$id/thumb/${photoURL}"
        } else {
            null
        }
    }

    fun getBigPhotoUrl(): String? {
        val photoURLResult = photoURL
        // Same checks as the thumbnail, but the path uses the big folder.
        return if (photoURLResult != null && photoURLResult.isNotEmpty() && id != -1) {
            "https://s3.eu-central-1.amazonaws.com/example-production/example/profile_pictures/$id/big/${photoURL}"
        } else {
            null
        }
    }

    open fun hasId(): Boolean = id != 0

    fun isValid(): Boolean {
        // hasId? (ID != 0)
        val validId = hasId()
        // nombre visible no vacío?
        val validDisplayName = getDisplayName().isNotEmpty()
        // si estoy logeado el following status no puede ser nulo
        var validFollowingStatus = true
        if (DefaultSessionManager.isLoggedIn) {
            validFollowingStatus = followingStatus != null
        }
        return validId && validDisplayName && validFollowingStatus
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The runtime classes must match exactly, so a User never equals a RideUser with the same
        // id and name.
        if (other?.javaClass != javaClass) return false
        other as User
        return id == other.id && getDisplayName() == other.getDisplayName()
    }

    override fun hashCode(): Int {
        return getDisplayName().hashCode()
    }

    fun updateFollowingStatus() {
        // Private profiles become PENDING; all others, including a null isPrivate, become
        // FOLLOWING.
        followingStatus = if (isPrivate == true) FollowingStatus.PENDING else FollowingStatus.FOLLOWING
    }

    fun getInitials(): String {
        // Example: "ana" and "lopez" give "AL"; a blank surname gives "A".
        return when {
            name.isBlank() -> ""
            surname.isBlank() -> name.take(1).uppercase()
            else -> "${name.take(1)}${surname.take(1)}".uppercase()
        }
    }
}

package cc.join.join_cycling.classes.models.photo

import cc.join.join_cycling.classes.models.user.User
import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields by reflection, matching the JSON keys below.
 */
open class Photo (
    @SerializedName("photoId")
    var id: Int = 0,
    @SerializedName("user")
    var user: User? = null,
    @SerializedName("photoURL")
    var photoURL: String? = null,
    @SerializedName("liked")
    var isLiked: Int? = null,
    @SerializedName("numLikes")
    var numLikers: Int? = null
) {
    /**
     * A photo needs an id and a file name.
     */
    open fun isValid(): Boolean = id != 0 && !photoURL.isNullOrEmpty()

    /**
     * The owner is known by id.
     */
    open fun isOwnerActive(): Boolean = user?.hasId() == true
}

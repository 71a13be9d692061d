package cc.join.join_cycling.classes.models.photo

import cc.join.join_cycling.classes.models.user.User
import com.google.gson.annotations.SerializedName

/**
 * Gson fills these private fields by reflection, matching the JSON keys below.
 */
open class Photo (
    @SerializedName("photoId")
    private var id: Int = 0,
    @SerializedName("user")
    private var user: User? = null,
    @SerializedName("photoURL")
    private var photoURL: String? = null,
    @SerializedName("liked")
    private var isLiked: Int? = null,
    @SerializedName("numLikes")
    private var numLikers: Int? = null
)

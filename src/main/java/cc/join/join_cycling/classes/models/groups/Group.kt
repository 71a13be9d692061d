/*
 * Models a group read through Gson field names, with helpers that build photo URLs and a display
 * name. Identity depends on id alone: equals and hashCode compare only id, so two instances with
 * the same id but different names are equal and collide in sets or maps. isJoined combines an
 * optional locally set value with the server's joinStatus string.
 */
package cc.join.join_cycling.classes.models.groups

import cc.join.join_cycling.classes.enums.PrivacyType
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.utils.FormatUtils

import com.google.gson.annotations.SerializedName

import java.util.Date

open class Group(
    @SerializedName("groupId")
    var id: Int = -1,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("address")
    var address: String? = null,
    @SerializedName("location")
    var location: String? = null,
    @SerializedName("created")
    val dateCreation: Date? = null,
    @SerializedName("coverPhoto")
    var coverPhotoURL: String? = null,
    @SerializedName("photo")
    var iconPhotoURL: String? = null,
    @SerializedName("privacyType")
    var privacyType: PrivacyType? = PrivacyType.PUBLIC,
    @SerializedName("administrators")
    val owners: Array<User>? = null,
    @SerializedName("numUsers")
    var numMembers: Int? = 0,
    @SerializedName("numRides")
    val numRides: Int? = 0,
    @SerializedName("joinStatus")
    private val joinStatus: String? = null
) {
    // An explicitly set value wins over the server's join status
    var isJoined: Boolean? = null
        get() = field ?: ((joinStatus != null) && (joinStatus == "joined"))

    /**
     * Both 0 and -1 count as unset ids, and -1 is the constructor default.
     */
    open fun hasValidId() = (id != 0 && id != -1)

    /**
     * The cover URL needs only a non-empty file name, while both icon URLs also need an id other
     * than -1. An id of 0 still yields an icon URL.
     */
    fun getCoverPhotoFullUrl(): String? {
        return if (this.coverPhotoURL.isNullOrEmpty()) null else "https://storage.example/production/group_photos/big/" + this.coverPhotoURL
    }

    fun getIconPhotoFullUrl(): String? {
        return if (this.iconPhotoURL.isNullOrEmpty() || this.id == -1) null else "https://storage.example/production/group_photos/big/" + this.iconPhotoURL
    }

    fun getIconThumbUrl(): String? {
        return if (this.iconPhotoURL.isNullOrEmpty() || this.id == -1) null else "https://storage.example/production/group_photos/thumb/" + this.iconPhotoURL
    }

    /**
     * A null name gives an empty string rather than null.
     */
    fun getFormattedName() = name?.let { FormatUtils.formatName(it) } ?: ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means a subclass instance never equals a plain Group that has the
        // same id.
        if (javaClass != other?.javaClass) return false

        other as Group

        return this.id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }


}

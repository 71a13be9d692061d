/*
 * A User subclass adding two Gson-mapped chat flags that default to null. Each has-method requires
 * the inherited isValid() and a non-null flag.
 */
package cc.join.join_cycling.classes.models.user

import cc.join.join_cycling.classes.enums.FollowingStatus

import com.google.gson.annotations.SerializedName

class UserWithMultipersonChatInfo(
    id: Int = 0,
    name: String = "",
    surname: String = "",
    photoUrl: String? = null,
    status: FollowingStatus? = null,
    isFollowed: Boolean? = null,
    @SerializedName("isChatParticipant")
    val isChatParticipant: Boolean? = null,
    @SerializedName("isOwner")
    val isOwner: Boolean? = null
) : User(id, name, surname, photoUrl, status, isFollowed) {

    /**
     * True for isOwner false or true; only a null flag or failed isValid() gives false.
     */
    fun hasOwnerInfo(): Boolean {
        return this.isValid() && this.isOwner != null
    }

    /**
     * Also requires the parent isValid check, besides a non-null isChatParticipant.
     */
    fun hasChatParticipantInfo(): Boolean {
        return this.isValid() && this.isChatParticipant != null

    }
}

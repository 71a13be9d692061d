/*
 * Extends User with a group role; its constructor passes no base fields, so they start at User's
 * defaults.
 */
package cc.join.join_cycling.classes.models.user

import cc.join.join_cycling.classes.enums.GroupRole
import com.google.gson.annotations.SerializedName

class GroupUser(
    @SerializedName("groupRole") val groupRole: GroupRole? = null
) : User() {

    /**
     * Two group users are equal whenever their roles match, whatever their id or name; hashCode
     * uses the same field.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupUser) return false
        return groupRole == other.groupRole
    }

    override fun hasId(): Boolean = super.hasId() && groupRole != null

    override fun hashCode(): Int {
        return groupRole.hashCode()
    }

    /**
     * A null role gives false, never null.
     */
    fun isAdmin(): Boolean? = groupRole == GroupRole.ADMIN

    override fun toString(): String {
        return "GroupUser(groupRole=$groupRole)"
    }
}

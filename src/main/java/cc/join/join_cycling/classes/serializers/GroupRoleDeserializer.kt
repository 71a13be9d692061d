/*
 * Turns a JSON value into a GroupRole for Gson by matching its string form against the value of
 * MEMBER and of ADMIN; null, non-string or unknown input becomes GroupRole.NONE.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.GroupRole
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class GroupRoleDeserializer : JsonDeserializer<GroupRole> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): GroupRole {
        // asString throws on objects and arrays, so a failed read turns into null here and ends at
        // NONE.
        val role = try {
            json?.asString
        } catch (e: Exception) {
            null
        }
        return when (role) {
            GroupRole.MEMBER.value -> GroupRole.MEMBER
            GroupRole.ADMIN.value -> GroupRole.ADMIN
            else -> GroupRole.NONE
        }
    }
}

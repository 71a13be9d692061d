/*
 * Writes a GroupRole as a JSON primitive holding its value; a null role is written with NONE's
 * value, so the result is never a null element.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.GroupRole
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class GroupRoleSerializer : JsonSerializer<GroupRole> {

    override fun serialize(
        src: GroupRole?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonPrimitive(src?.value ?: GroupRole.NONE.value)
    }
}

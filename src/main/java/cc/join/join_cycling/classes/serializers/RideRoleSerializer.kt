/*
 * Writes a RideRole as a JSON string of its value; a null role is written as NONE's value, the
 * same role the deserializer falls back to for unknown strings.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.RideRole
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class RideRoleSerializer : JsonSerializer<RideRole>
{
    override fun serialize(
        src: RideRole?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement
    {
        return when (src)
        {
            null -> JsonPrimitive(RideRole.NONE.value)
            else -> JsonPrimitive(src.value)
        }
    }
}

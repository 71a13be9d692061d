/*
 * Writes a RideType as a JSON string of its value; a null type is written as OTHER's value, the
 * same type the deserializer returns for anything it cannot match.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.RideType
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class RideTypeSerializer : JsonSerializer<RideType>
{
    override fun serialize(
        src: RideType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement
    {
        return when (src)
        {
            null -> JsonPrimitive(RideType.OTHER.value)
            else -> JsonPrimitive(src.value)
        }
    }
}

/*
 * Writes a SportType as a JSON string of its label; a null sport is written as CYCLING's label,
 * the same sport the deserializer falls back to.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.SportType
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SportTypeSerializer : JsonSerializer<SportType>
{
    override fun serialize(
        src: SportType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement
    {
        return when (src)
        {
            null -> JsonPrimitive(SportType.CYCLING.label)
            else -> JsonPrimitive(src.label)
        }
    }
}

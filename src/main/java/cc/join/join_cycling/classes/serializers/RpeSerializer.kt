/*
 * Writes an Rpe as a JSON number of its value; a null Rpe is written as Rpe.none's value, which
 * RpeDeserializer then reads back as an Rpe built from that number.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.Rpe
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class RpeSerializer : JsonSerializer<Rpe>
{
    override fun serialize(
        src: Rpe?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement
    {
        return when (src)
        {
            null -> JsonPrimitive(Rpe.none.value)
            else -> JsonPrimitive(src.value)
        }
    }
}

/*
 * Writes a Speed as a JSON number taken from its metersPerSecond.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.Speed
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SpeedSerializer : JsonSerializer<Speed>
{
    override fun serialize(
        src: Speed?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement
    {
        // A null Speed is written as -1, a number SpeedDeserializer would read back as
        // Speed(-1.0).
        val speedValue = src?.metersPerSecond ?: -1
        return JsonPrimitive(speedValue)
    }
}

/*
 * Writes a ResistanceType as a JSON string holding its label; a null value is written as Erg's
 * label, the same type the deserializer falls back to, so the output is a label even for null.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.ResistanceType
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ResistanceTypeSerializer : JsonSerializer<ResistanceType>
{
    override fun serialize(
        src: ResistanceType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement
    {
        return when (src)
        {
            null -> JsonPrimitive(ResistanceType.Erg.label)
            else -> JsonPrimitive(src.label)
        }
    }
}

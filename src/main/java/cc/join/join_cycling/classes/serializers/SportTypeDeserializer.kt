/*
 * Reads a JSON string as a SportType by matching it against every entry's label, with CYCLING as
 * the fallback for unknown or unreadable values.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.SportType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class SportTypeDeserializer : JsonDeserializer<SportType>
{
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): SportType
    {
        val label = try
        {
            json?.asString
        }
        catch (ex: Exception)
        {
            null
        }
        // When two entries share a label, first returns the earlier one.
        return when (label)
        {
            in SportType.entries.map { it.label } ->
                SportType.entries.first { it.label == label }
            else -> SportType.CYCLING
        }
    }
}

/*
 * Reads a JSON string as a TrainingPace by matching it against each entry's key, defaulting to
 * MAINTAINING for unknown or unreadable values.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.TrainingPace
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class TrainingPaceDeserializer : JsonDeserializer<TrainingPace>
{
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): TrainingPace
    {
        // Objects and JSON null make asString throw; the catch turns that into a null pace, which
        // matches no key.
        val pace = try
        {
            json?.asString
        }
        catch (ex: Exception)
        {
            null
        }
        return when (pace)
        {
            in TrainingPace.entries.map { it.key } ->
                TrainingPace.entries.first { it.key == pace }
            else -> TrainingPace.MAINTAINING
        }
    }
}

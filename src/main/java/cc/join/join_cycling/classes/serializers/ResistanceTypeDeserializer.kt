/*
 * Reads a JSON string as a ResistanceType by matching it against every entry's label, falling back
 * to Erg when nothing matches.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.ResistanceType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ResistanceTypeDeserializer : JsonDeserializer<ResistanceType>
{
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): ResistanceType
    {
        // Objects and JSON null make asString throw; the catch leaves label null, which then falls
        // to Erg.
        val label = try
        {
            json?.asString
        }
        catch (ex: Exception)
        {
            null
        }
        return when (label)
        {
            in ResistanceType.entries.map { it.label } ->
                ResistanceType.entries.first { it.label == label }
            else -> ResistanceType.Erg
        }
    }
}

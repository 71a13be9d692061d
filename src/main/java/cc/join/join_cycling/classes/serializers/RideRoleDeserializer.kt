/*
 * Reads a JSON string as a RideRole by comparing it with the values of NONE, PARTICIPANT and
 * ORGANIZER in turn, returning NONE for anything else.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.RideRole
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class RideRoleDeserializer : JsonDeserializer<RideRole>
{
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): RideRole
    {
        val role = try
        {
            json?.asString
        }
        catch (ex: Exception)
        {
            null
        }
        // A new RideRole entry needs its own branch here; without one, its value deserializes as
        // NONE.
        return when (role) {
            RideRole.NONE.value -> RideRole.NONE
            RideRole.PARTICIPANT.value -> RideRole.PARTICIPANT
            RideRole.ORGANIZER.value -> RideRole.ORGANIZER
            else -> RideRole.NONE
        }
    }
}

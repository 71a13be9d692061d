/*
 * Reads a JSON string as a RideType by comparing it with the values of SOLO, GROUP, RACE and
 * OTHER, defaulting to OTHER otherwise.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.RideType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class RideTypeDeserializer : JsonDeserializer<RideType>
{
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): RideType
    {
        val rideType = try
        {
            json?.asString
        }
        catch (ex: Exception)
        {
            null
        }
        // Any type not listed in these branches deserializes as OTHER, and so does an unreadable
        // element.
        return when (rideType) {
            RideType.SOLO.value -> RideType.SOLO
            RideType.GROUP.value -> RideType.GROUP
            RideType.RACE.value -> RideType.RACE
            RideType.OTHER.value -> RideType.OTHER
            else -> RideType.OTHER
        }
    }
}

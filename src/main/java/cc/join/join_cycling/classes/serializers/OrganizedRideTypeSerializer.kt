/*
 * Only a placeholder for the write side of OrganizedRideType: serialize always throws
 * IllegalStateException through error, so any Gson that registers it fails if asked to write this
 * type.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.OrganizedRideType
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class OrganizedRideTypeSerializer : JsonSerializer<OrganizedRideType> {
    override fun serialize(
        rideType: OrganizedRideType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement? {
        error("Not used")
    }
}

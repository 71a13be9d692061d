/*
 * Implements Gson's JsonSerializer for OrganizedRide, but every serialize call throws
 * IllegalStateException; reading is handled by OrganizedRideDeserializer.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.OrganizedRide
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class OrganizedRideSerializer : JsonSerializer<OrganizedRide> {
    override fun serialize(
        organizedRide: OrganizedRide?,
        type: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        throw IllegalStateException("Not used")
    }
}

/*
 * Only a placeholder for the write side of Organizer: serialize always throws
 * IllegalStateException through error, so writing an Organizer with a Gson that registers this
 * adapter fails.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.Organizer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class OrganizerSerializer : JsonSerializer<Organizer> {
    override fun serialize(
        organizer: Organizer?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement? {
        error("Not used")
    }
}

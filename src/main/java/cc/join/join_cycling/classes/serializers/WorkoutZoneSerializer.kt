/*
 * Writes a WorkoutZone as its integer level.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.WorkoutZone
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class WorkoutZoneSerializer : JsonSerializer<WorkoutZone> {
    override fun serialize(
        src: WorkoutZone?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null zone is written as Recovery's level, the same value the deserializer falls back
        // to, so null reads back as Recovery.
        return if (src != null) JsonPrimitive(src.level) else JsonPrimitive(WorkoutZone.Recovery.level)
    }
}

/*
 * Writes a WorkoutScore as its integer value.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.WorkoutScore
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class WorkoutScoreSerializer : JsonSerializer<WorkoutScore> {
    override fun serialize(
        src: WorkoutScore?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null score is written as -1, while the deserializer turns unreadable input into 0.
        return JsonPrimitive(src?.value ?: -1)
    }
}

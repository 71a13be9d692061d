/*
 * Writes an ExecutionType as its fieldName string, the form WorkoutScoreExecutionTypeDeserializer
 * reads back.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.workouts.LegacyWorkoutScoreAnalysis
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class WorkoutScoreExecutionTypeSerializer : JsonSerializer<LegacyWorkoutScoreAnalysis.ExecutionType> {
    override fun serialize(
        src: LegacyWorkoutScoreAnalysis.ExecutionType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null type is written as DURATION's field name, matching the deserializer's fallback,
        // so null comes back as DURATION.
        return if (src != null) JsonPrimitive(src.fieldName) else JsonPrimitive(LegacyWorkoutScoreAnalysis.ExecutionType.DURATION.fieldName)
    }
}

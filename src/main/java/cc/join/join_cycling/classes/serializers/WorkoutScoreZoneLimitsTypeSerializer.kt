/*
 * Writes a ZoneLimitsType as its fieldName string.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.workouts.LegacyWorkoutScoreAnalysis
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class WorkoutScoreZoneLimitsTypeSerializer :
    JsonSerializer<LegacyWorkoutScoreAnalysis.ZoneLimitsType> {
    override fun serialize(
        src: LegacyWorkoutScoreAnalysis.ZoneLimitsType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null type is written as POWER's field name, the same value the deserializer defaults
        // to, so a null field reads back as POWER.
        return if (src != null) JsonPrimitive(src.fieldName) else JsonPrimitive(LegacyWorkoutScoreAnalysis.ZoneLimitsType.POWER.fieldName)
    }
}

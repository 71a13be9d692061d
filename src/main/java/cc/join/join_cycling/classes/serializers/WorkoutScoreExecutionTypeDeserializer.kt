/*
 * Maps a JSON string onto a LegacyWorkoutScoreAnalysis.ExecutionType by comparing it with each
 * listed type's fieldName, so the result is never null.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.workouts.LegacyWorkoutScoreAnalysis
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class WorkoutScoreExecutionTypeDeserializer : JsonDeserializer<LegacyWorkoutScoreAnalysis.ExecutionType> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): LegacyWorkoutScoreAnalysis.ExecutionType {
        // Catching the exception that asString throws for objects or arrays lets malformed input
        // reach the DURATION fallback instead of aborting the whole parse.
        val type = try {
            json?.asString
        } catch (e: Exception) {
            null
        }

        // Unknown or missing values fall back to DURATION
        return when (type) {
            // Each recognised type needs its own branch here; a field name without a branch is
            // read back as DURATION.
            LegacyWorkoutScoreAnalysis.ExecutionType.DURATION.fieldName -> LegacyWorkoutScoreAnalysis.ExecutionType.DURATION
            LegacyWorkoutScoreAnalysis.ExecutionType.TSS.fieldName -> LegacyWorkoutScoreAnalysis.ExecutionType.TSS
            LegacyWorkoutScoreAnalysis.ExecutionType.INTENSITY.fieldName -> LegacyWorkoutScoreAnalysis.ExecutionType.INTENSITY
            LegacyWorkoutScoreAnalysis.ExecutionType.RPE.fieldName -> LegacyWorkoutScoreAnalysis.ExecutionType.RPE
            else -> LegacyWorkoutScoreAnalysis.ExecutionType.DURATION
        }
    }
}

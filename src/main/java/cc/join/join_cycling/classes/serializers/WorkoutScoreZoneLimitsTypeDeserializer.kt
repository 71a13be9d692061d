/*
 * Reads a ZoneLimitsType by matching a JSON string against each entry's fieldName, and falls back
 * to POWER when none matches.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.workouts.LegacyWorkoutScoreAnalysis
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class WorkoutScoreZoneLimitsTypeDeserializer :
    JsonDeserializer<LegacyWorkoutScoreAnalysis.ZoneLimitsType> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): LegacyWorkoutScoreAnalysis.ZoneLimitsType {
        // Unlike the other deserializers here, asString is not wrapped in a try, so an object or
        // array element throws out of deserialize instead of defaulting to POWER.
        val type = json?.asString
        return object {
            val entries = LegacyWorkoutScoreAnalysis.ZoneLimitsType.entries
        }.entries.find { it.fieldName == type } ?: LegacyWorkoutScoreAnalysis.ZoneLimitsType.POWER
    }

}

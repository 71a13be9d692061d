/*
 * Reads a WorkoutZone from a JSON integer by comparing it with each listed zone's level.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.WorkoutZone
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class WorkoutZoneDeserializer : JsonDeserializer<WorkoutZone> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): WorkoutZone {
        // asInt throws for objects, arrays or non-numeric strings; catching it turns such input
        // into null, which equals no level.
        val zone = try {
            json?.asInt
        } catch (e: Exception) {
            null
        }
        // Unknown or missing levels fall back to Recovery
        return when (zone) {
            // Only these five levels are recognised; any other integer, such as one for a zone
            // without a branch here, is read as Recovery.
            WorkoutZone.Recovery.level -> WorkoutZone.Recovery
            WorkoutZone.Endurance.level -> WorkoutZone.Endurance
            WorkoutZone.Tempo.level -> WorkoutZone.Tempo
            WorkoutZone.Threshold.level -> WorkoutZone.Threshold
            WorkoutZone.Vo2Max.level -> WorkoutZone.Vo2Max
            else -> WorkoutZone.Recovery
        }
    }
}

/*
 * Maps WorkoutZone to and from a JSON integer running from 1 (Recovery) to 5 (Vo2Max).
 */
package cc.join.backend.internal.adapters

import cc.join.WorkoutZone
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/** Adapter for [WorkoutZone]. */
internal object WorkoutZoneAdapter {
    /**
     * Integers outside 1..5 throw IllegalStateException; for example, 3 decodes to Tempo and 6
     * fails.
     */
    @FromJson
    fun fromJson(i: Int): WorkoutZone =
        when (i) {
            1 -> WorkoutZone.Recovery
            2 -> WorkoutZone.Endurance
            3 -> WorkoutZone.Tempo
            4 -> WorkoutZone.Threshold
            5 -> WorkoutZone.Vo2Max
            else -> throw IllegalStateException("Unknown value $i cannot be converted to a WorkoutZone.")
        }

    /**
     * Values decode back to the same zone only if level equals the branch numbers in fromJson.
     */
    @ToJson
    fun toJson(workoutZone: WorkoutZone): Int = workoutZone.level
}

/*
 * Maps WorkoutStress to and from its integer level in JSON.
 */
package cc.join.backend.internal.adapters

import cc.join.WorkoutStress
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/** Adapter for [WorkoutStress]. */
internal object WorkoutStressAdapter {
    /**
     * Only 1 through 5 decode, to LEVEL1 through LEVEL5; any other integer, such as 0, throws
     * IllegalStateException.
     */
    @FromJson
    fun fromJson(i: Int): WorkoutStress =
        when (i) {
            1 -> WorkoutStress.LEVEL1
            2 -> WorkoutStress.LEVEL2
            3 -> WorkoutStress.LEVEL3
            4 -> WorkoutStress.LEVEL4
            5 -> WorkoutStress.LEVEL5
            else -> throw IllegalStateException("Unknown value $i cannot be converted to a WorkoutStress.")
        }

    /**
     * A round trip keeps the same entry only while each level equals its number in fromJson.
     */
    @ToJson
    fun toJson(workoutStress: WorkoutStress): Int = workoutStress.level
}

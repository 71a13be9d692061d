/*
 * Maps WorkoutIntensity to and from its integer level in JSON.
 */
package cc.join.backend.internal.adapters

import cc.join.WorkoutIntensity
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/** Adapter for [WorkoutIntensity]. */
internal object WorkoutIntensityAdapter {
    /**
     * Only 1 through 5 decode; any other integer, such as 0 or 6, throws IllegalStateException and
     * fails the enclosing parse.
     */
    @FromJson
    fun fromJson(i: Int): WorkoutIntensity =
        when (i) {
            1 -> WorkoutIntensity.INTENSITY1
            2 -> WorkoutIntensity.INTENSITY2
            3 -> WorkoutIntensity.INTENSITY3
            4 -> WorkoutIntensity.INTENSITY4
            5 -> WorkoutIntensity.INTENSITY5
            else -> throw IllegalStateException("Unknown value $i cannot be converted to a WorkoutIntensity.")
        }

    /**
     * A round trip keeps the same entry only while each entry's level equals its number in
     * fromJson.
     */
    @ToJson
    fun toJson(workoutIntensity: WorkoutIntensity): Int = workoutIntensity.level
}

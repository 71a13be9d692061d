/*
 * Converts WorkoutId to and from a bare JSON integer holding its value, with no validation of the
 * number.
 */
package cc.join.backend.internal.adapters

import cc.join.WorkoutId
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/** Adapter for [WorkoutId]. */
internal object WorkoutIdAdapter {
    @FromJson
    fun fromJson(i: Int): WorkoutId = WorkoutId(i)

    @ToJson
    fun toJson(workoutId: WorkoutId): Int = workoutId.value
}

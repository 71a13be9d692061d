/*
 * Converts WorkoutScore to and from a bare JSON integer, wrapping or unwrapping its value with no
 * range check.
 */
package cc.join.backend.internal.adapters

import cc.join.WorkoutScore
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/** Adapter for [WorkoutScore]. */
internal object WorkoutScoreAdapter {
    @FromJson
    fun fromJson(i: Int): WorkoutScore = WorkoutScore(i)

    @ToJson
    fun toJson(workoutScore: WorkoutScore): Int = workoutScore.value
}

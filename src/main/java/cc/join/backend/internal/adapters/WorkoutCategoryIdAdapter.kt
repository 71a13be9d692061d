/*
 * Converts WorkoutCategoryId to and from a bare JSON integer, wrapping or unwrapping its value
 * with no range check.
 */
package cc.join.backend.internal.adapters

import cc.join.WorkoutCategoryId
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/** Adapter for [WorkoutCategoryId]. */
internal object WorkoutCategoryIdAdapter {
    @FromJson
    fun fromJson(i: Int): WorkoutCategoryId = WorkoutCategoryId(i)

    @ToJson
    fun toJson(workoutId: WorkoutCategoryId): Int = workoutId.value
}

/*
 * Reads and writes Workout.SelectionType as its label string.
 */
package cc.join.backend.internal.adapters

import cc.join.Workout
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/** Adapter for [Workout.SelectionType] enum. */
internal object WorkoutSelectionTypeAdapter {
    /**
     * A label that matches no entry decodes to USER_SELECTED instead of failing the parse.
     */
    @FromJson
    fun fromJson(value: String): Workout.SelectionType = Workout.SelectionType.entries.firstOrNull { it.label == value } ?: Workout.SelectionType.USER_SELECTED

    @ToJson
    fun toJson(type: Workout.SelectionType): String = type.label
}

/*
 * Reads and writes WorkoutInterval.Tag by its label string.
 */
package cc.join.backend.internal.adapters

import cc.join.WorkoutInterval
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Moshi adapter for [WorkoutInterval.Tag] enum. Uses [WorkoutInterval.Tag.label] for serialization.
 */
internal object WorkoutIntervalTagAdapter {

    /**
     * A label that matches no entry becomes UNKNOWN rather than an error, so intervals with
     * unrecognised tags still decode.
     */
    @FromJson
    fun fromJson(value: String): WorkoutInterval.Tag = WorkoutInterval.Tag.entries.firstOrNull { it.label == value }
        ?: WorkoutInterval.Tag.UNKNOWN

    @ToJson
    fun toJson(tag: WorkoutInterval.Tag): String = tag.label
}

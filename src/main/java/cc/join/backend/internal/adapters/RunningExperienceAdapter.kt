/*
 * Moshi adapter that maps a string to RunningExperience by exact label match and back; an
 * unmatched label, including one that differs only in case, reads as BEGINNER.
 */
package cc.join.backend.internal.adapters

import cc.join.RunningExperience
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object RunningExperienceAdapter {

    @FromJson
    fun fromJson(value: String): RunningExperience {
        return RunningExperience.entries.find { it.label == value }
            ?: RunningExperience.BEGINNER
    }

    @ToJson
    fun toJson(runningExperience: RunningExperience) = runningExperience.label
}

/*
 * Reads and writes TrainingReadiness as its label string, logging and defaulting any label it
 * cannot match.
 */
package cc.join.backend.internal.adapters

import cc.join.TrainingReadiness
import cc.join.logging.logger
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object TrainingReadinessAdapter {
    /**
     * Matching is by exact, case-sensitive label; the run block executes only when firstOrNull
     * finds no entry.
     */
    @FromJson
    fun fromJson(value: String): TrainingReadiness = TrainingReadiness.entries.firstOrNull { it.label == value }
        ?: run {
            // Values that no longer match an enum entry fall back to READY_TO_TRAIN.
            logger.logWarning("TrainingReadinessAdapter", "Unknown value for TrainingReadiness: $value")
            TrainingReadiness.READY_TO_TRAIN
        }

    @ToJson
    fun toJson(value: TrainingReadiness): String = value.label
}

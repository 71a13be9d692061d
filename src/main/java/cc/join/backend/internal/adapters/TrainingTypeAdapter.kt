/*
 * Reads and writes TrainingType by its label string.
 */
package cc.join.backend.internal.adapters

import cc.join.TrainingType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/** Adapter for [TrainingType] enum using [TrainingType.label] for serialization. */
internal object TrainingTypeAdapter {
    /**
     * Returns null, not a default entry, when no label matches, so callers see an unknown type as
     * null.
     */
    @FromJson
    fun fromJson(value: String): TrainingType? = TrainingType.entries.firstOrNull { it.label == value }

    @ToJson
    fun toJson(type: TrainingType): String = type.label
}

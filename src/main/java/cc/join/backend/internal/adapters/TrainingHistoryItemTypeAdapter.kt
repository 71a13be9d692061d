/*
 * Reads and writes TrainingHistoryItemType as its label string in JSON.
 */
package cc.join.backend.internal.adapters

import cc.join.TrainingHistoryItemType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Adapter for [TrainingHistoryItemType]
 */
internal object TrainingHistoryItemTypeAdapter {
    /**
     * A label that matches no entry decodes to Other, so an unrecognised type does not fail the
     * whole parse.
     */
    @FromJson
    fun fromJson(value: String): TrainingHistoryItemType = TrainingHistoryItemType.entries.firstOrNull { it.label == value } ?: TrainingHistoryItemType.Other

    @ToJson
    fun toJson(type: TrainingHistoryItemType): String = type.label
}

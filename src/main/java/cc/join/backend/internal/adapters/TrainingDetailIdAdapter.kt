/*
 * Converts TrainingDetailId to and from a plain JSON string by wrapping or unwrapping its value,
 * with no check on the string's contents.
 */
package cc.join.backend.internal.adapters

import cc.join.TrainingDetailId
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Adapter for [TrainingDetailId]
 */
internal object TrainingDetailIdAdapter {
    @FromJson
    fun fromJson(value: String): TrainingDetailId = TrainingDetailId(value)

    @ToJson
    fun toJson(detailId: TrainingDetailId): String = detailId.value
}

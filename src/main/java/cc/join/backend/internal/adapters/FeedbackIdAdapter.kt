/*
 * Moshi adapter reading FeedbackId from a JSON integer and writing its Int value back.
 */
package cc.join.backend.internal.adapters

import cc.join.FeedbackId
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object FeedbackIdAdapter {
    @FromJson
    fun fromJson(value: Int): FeedbackId = FeedbackId(value)

    @ToJson
    fun toJson(feedbackId: FeedbackId): Int = feedbackId.value
}

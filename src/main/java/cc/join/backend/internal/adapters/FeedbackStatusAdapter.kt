/*
 * Moshi adapter between feedback statuses and apiName strings; an unrecognised string decodes to
 * DIFFERENT rather than null or an error.
 */
package cc.join.backend.internal.adapters

import cc.join.FeedbackStatus
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object FeedbackStatusAdapter {
    @FromJson
    fun fromJson(value: String): FeedbackStatus =
        FeedbackStatus.entries.firstOrNull { it.apiName == value }
            ?: FeedbackStatus.DIFFERENT

    @ToJson
    fun toJson(type: FeedbackStatus): String = type.apiName
}

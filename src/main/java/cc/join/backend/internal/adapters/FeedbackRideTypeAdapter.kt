/*
 * Moshi adapter between ride types and apiName strings; any unrecognised string decodes to OTHER,
 * so reading never yields null.
 */
package cc.join.backend.internal.adapters

import cc.join.FeedbackRideType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object FeedbackRideTypeAdapter {
    @FromJson
    fun fromJson(value: String): FeedbackRideType =
        FeedbackRideType.entries.firstOrNull { it.apiName == value }
            ?: FeedbackRideType.OTHER

    @ToJson
    fun toJson(type: FeedbackRideType): String = type.apiName
}

/*
 * Moshi adapter mapping zone limits types to and from their apiName strings; a string matching no
 * entry reads as null rather than failing.
 */
package cc.join.backend.internal.adapters

import cc.join.ActivityAnalysis
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object ActivityAnalysisZoneLimitsTypeAdapter {
    @FromJson
    fun fromJson(value: String): ActivityAnalysis.ZoneLimitsType? =
        ActivityAnalysis.ZoneLimitsType.entries.firstOrNull { it.apiName == value }

    @ToJson
    fun toJson(zoneLimitsType: ActivityAnalysis.ZoneLimitsType): String = zoneLimitsType.apiName
}

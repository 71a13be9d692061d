/*
 * Moshi adapter mapping execution types to and from their apiName strings; an unmatched string
 * reads as null, and the first matching entry wins.
 */
package cc.join.backend.internal.adapters

import cc.join.ActivityAnalysis
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object ActivityAnalysisExecutionTypeAdapter {
    @FromJson
    fun fromJson(value: String): ActivityAnalysis.ExecutionType? =
        ActivityAnalysis.ExecutionType.entries.firstOrNull { it.apiName == value }

    @ToJson
    fun toJson(executionType: ActivityAnalysis.ExecutionType): String = executionType.apiName
}

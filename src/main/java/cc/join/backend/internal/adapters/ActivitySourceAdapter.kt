/*
 * Moshi adapter between ActivitySource and its apiName string; an unknown name decodes to null
 * instead of throwing.
 */
package cc.join.backend.internal.adapters

import cc.join.ActivitySource
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object ActivitySourceAdapter {
    @FromJson
    fun fromJson(value: String): ActivitySource? =
        ActivitySource.entries.firstOrNull { it.apiName == value }

    @ToJson
    fun toJson(type: ActivitySource): String = type.apiName
}

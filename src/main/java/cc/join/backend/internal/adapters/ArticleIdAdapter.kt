/*
 * Moshi adapter wrapping a JSON integer in ArticleId and unwrapping its value when writing.
 */
package cc.join.backend.internal.adapters

import cc.join.ArticleId
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object ArticleIdAdapter {
    @FromJson
    fun fromJson(value: Int): ArticleId = ArticleId(value)

    @ToJson
    fun toJson(activityId: ArticleId): Int = activityId.value
}

/*
 * Moshi adapter that wraps a JSON integer in StagedActivityId and writes its value back as the
 * same integer.
 */
package cc.join.backend.internal.adapters

import cc.join.StagedActivityId
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object StagedActivityIdAdapter {

    @FromJson
    fun fromJson(value: Int): StagedActivityId {
        return StagedActivityId(value)
    }

    @ToJson
    fun toJson(stagedActivityId: StagedActivityId) = stagedActivityId.value
}

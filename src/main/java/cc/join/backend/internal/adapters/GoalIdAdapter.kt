/*
 * Moshi adapter reading GoalId from a JSON integer and writing its Int value back.
 */
package cc.join.backend.internal.adapters

import cc.join.GoalId
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object GoalIdAdapter {
    @FromJson
    fun fromJson(value: Int): GoalId = GoalId(value)

    @ToJson
    fun toJson(goalId: GoalId): Int = goalId.value
}

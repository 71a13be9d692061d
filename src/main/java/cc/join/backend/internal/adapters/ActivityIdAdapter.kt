/*
 * Moshi adapter that reads an ActivityId from a JSON number and writes back its Int value.
 */
package cc.join.backend.internal.adapters

import cc.join.ActivityId
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object ActivityIdAdapter {
    @FromJson
    fun fromJson(value: Int): ActivityId = ActivityId(value)

    @ToJson
    fun toJson(activityId: ActivityId): Int = activityId.value
}

/*
 * Moshi adapter reading JSON integers as meter distances and writing distance.meters back through
 * toInt().
 */
package cc.join.backend.internal.adapters

import cc.join.Distance
import cc.join.meters
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object DistanceAdapter {
    @FromJson
    fun fromJson(value: Int): Distance = value.meters

    @ToJson
    fun toJson(distance: Distance): Int = distance.meters.toInt()
}

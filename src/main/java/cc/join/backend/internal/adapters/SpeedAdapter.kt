/*
 * Moshi adapter that reads a JSON number as a Speed in meters per second via fromMetersPerSecond
 * and writes metersPerSecond back.
 */
package cc.join.backend.internal.adapters

import cc.join.Speed
import cc.join.fromMetersPerSecond
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object SpeedAdapter {

    @FromJson
    fun fromJson(value: Double): Speed {
        return value.fromMetersPerSecond()
    }

    @ToJson
    fun toJson(speed: Speed): Double {
        return speed.metersPerSecond
    }
}

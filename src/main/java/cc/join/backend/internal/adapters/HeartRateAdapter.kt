/*
 * Moshi adapter that converts a JSON integer to HeartRate via toHeartRate and writes its value
 * back; a null rate writes null.
 */
package cc.join.backend.internal.adapters

import cc.join.HeartRate
import cc.join.toHeartRate
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object HeartRateAdapter {

    @FromJson
    fun fromJson(value: Int): HeartRate {
        return value.toHeartRate()
    }

    @ToJson
    fun toJson(rate: HeartRate?): Int? {
        return rate?.value
    }
}

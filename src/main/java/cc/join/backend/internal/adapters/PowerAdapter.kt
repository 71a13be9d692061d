/*
 * Moshi adapter that reads a JSON integer as Power via toPower and writes wholeWatts back; a null
 * power writes null.
 */
package cc.join.backend.internal.adapters

import cc.join.Power
import cc.join.toPower
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object PowerAdapter {

    @FromJson
    fun fromJson(value: Int): Power {
        return value.toPower()
    }

    @ToJson
    fun toJson(power: Power?): Int? {
        return power?.wholeWatts
    }
}

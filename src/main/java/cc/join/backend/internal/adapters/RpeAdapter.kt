/*
 * Moshi adapter that wraps a JSON integer in Rpe and unwraps its value when writing.
 */
package cc.join.backend.internal.adapters

import cc.join.Rpe
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object RpeAdapter {

    @FromJson
    fun fromJson(value: Int): Rpe {
        return Rpe(value)
    }

    @ToJson
    fun toJson(rpe: Rpe): Int {
        return rpe.value
    }
}

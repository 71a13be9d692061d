/*
 * Moshi adapter that reads a JSON number as a Distance in centimeters and writes the height back
 * as a whole number of centimeters (Long).
 */
package cc.join.backend.internal.adapters

import cc.join.Distance
import cc.join.centimeters
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object HeightAdapter {

    @FromJson
    fun fromJson(value: Double): Distance {
        return value.centimeters
    }

    @ToJson
    fun toJson(height: Distance): Long {
        return height.centimeters
    }
}

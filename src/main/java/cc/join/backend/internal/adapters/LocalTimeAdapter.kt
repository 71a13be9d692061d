/*
 * Moshi adapter for LocalTime as ISO text; unlike the date-time adapter, writing keeps fractions
 * of a second, so 08:30:00.25 stays fractional.
 */
package cc.join.backend.internal.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.LocalTime
import java.time.format.DateTimeFormatter

internal object LocalTimeAdapter {

    @FromJson

    fun fromJson(string: String): LocalTime {
        return LocalTime.parse(string)
    }

    @ToJson
    fun toJson(date: LocalTime): String {
        return DateTimeFormatter.ISO_LOCAL_TIME.format(date)
    }
}

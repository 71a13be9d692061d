/*
 * Moshi adapter for LocalDateTime as ISO text without zone or offset. Reading keeps any fraction
 * of a second, but writing truncates to whole seconds first, so 10:15:30.5 is written as 10:15:30.
 */
package cc.join.backend.internal.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

internal object LocalDateTimeAdapter {

    @FromJson
    fun fromJson(string: String): LocalDateTime {
        return LocalDateTime.parse(string)
    }

    @ToJson
    fun toJson(dateTime: LocalDateTime): String {
        return DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(dateTime.truncatedTo(ChronoUnit.SECONDS))
    }
}

/*
 * Parses ISO zoned date-time strings and writes ZonedDateTime in ISO_ZONED_DATE_TIME form.
 */
package cc.join.backend.internal.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/**
 * Adapter for [ZonedDateTime]
 */
internal object ZonedDateTimeAdapter {
    @FromJson
    fun fromJson(string: String): ZonedDateTime = ZonedDateTime.parse(string)

    /**
     * Sub-second precision is dropped before formatting, so 10:00:00.750Z is written as 10:00:00Z
     * and does not survive a round trip.
     */
    @ToJson
    fun toJson(dateTime: ZonedDateTime): String = DateTimeFormatter.ISO_ZONED_DATE_TIME.format(dateTime.truncatedTo(ChronoUnit.SECONDS))
}

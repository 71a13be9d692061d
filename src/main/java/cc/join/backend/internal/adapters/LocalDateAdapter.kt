/*
 * Moshi adapter for LocalDate as ISO yyyy-MM-dd text; parsing and formatting use the same ISO
 * local date form, so values round-trip.
 */
package cc.join.backend.internal.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.LocalDate
import java.time.format.DateTimeFormatter

internal object LocalDateAdapter {

    @FromJson
    fun fromJson(string: String): LocalDate {
        return LocalDate.parse(string)
    }

    @ToJson
    fun toJson(date: LocalDate): String {
        return DateTimeFormatter.ISO_LOCAL_DATE.format(date)
    }
}

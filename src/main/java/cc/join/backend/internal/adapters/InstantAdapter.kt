/*
 * Moshi adapter for Instant as ISO-8601 text; writing drops fractional seconds, so a value ending
 * ...:30.750Z is written as ...:30Z.
 */
package cc.join.backend.internal.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.Instant
import java.time.temporal.ChronoUnit

internal object InstantAdapter {

    @FromJson
    fun fromJson(string: String): Instant {
        return Instant.parse(string)
    }

    @ToJson
    fun toJson(instant: Instant): String {
        return instant.truncatedTo(ChronoUnit.SECONDS).toString()
    }
}

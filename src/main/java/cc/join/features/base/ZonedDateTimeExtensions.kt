/*
 * Turns how long ago a time lies before now into a localized string, choosing the scale by size:
 * minutes under an hour, hours under a day, days under a week, weeks under 28 days, then 28-day
 * months. Counts that are not singled out are passed to the chosen resource's format.
 */
package cc.join.features.base

import android.content.Context
import java.time.Duration
import java.time.ZonedDateTime
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlin.time.DurationUnit
import kotlin.time.toDuration

fun ZonedDateTime.toRelativeTimeString(context: Context): String {

    val instant = Duration.between(this@toRelativeTimeString, ZonedDateTime.now())
    // Seconds plus the nanosecond part rebuild the java Duration as a Kotlin Duration, so its
    // comparisons and whole-unit getters can be used.
    val duration = instant.seconds.toDuration(DurationUnit.SECONDS) +
            instant.nano.toDuration(DurationUnit.NANOSECONDS)

    return when {

        // Whole units truncate, so 59 min 59 s gives 59 minutes. A time in the future gives a
        // negative duration and also lands here.
        duration < 1.hours -> when (duration.inWholeMinutes) {
            0L -> context.getString(R.string.e)
            1L -> context.getString(R.string.f)
            else -> {
                val quantity = duration.inWholeMinutes
                context.getString(R.string.g).format(quantity)
            }
        }

        // Only exactly one hour is singled out; for example, 90 minutes gives 1 whole hour and
        // resource c.
        duration < 1.days -> when (duration.inWholeHours) {
            1L -> context.getString(R.string.c)
            else -> {
                val quantity = duration.inWholeHours
                context.getString(R.string.d).format(quantity)
            }
        }

        duration < 7.days -> {
            when (duration.inWholeDays) {
                1L -> context.getString(R.string.a)
                else -> {
                    val quantity = duration.inWholeDays
                    context.getString(R.string.b).format(quantity)
                }
            }
        }

        // Weeks are whole days divided by 7: 10 days gives 1 and resource j, while 27 days gives
        // 3.
        duration < 28.days -> {
            when ((duration.inWholeDays / 7)) {
                1L -> context.getString(R.string.j)
                else -> {
                    val quantity = (duration.inWholeDays / 7)
                    context.getString(R.string.k).format(quantity)
                }
            }
        }

        else -> when ((duration.inWholeDays / 28)) {
            // Months count 28 days each: 60 days gives 2, which is formatted into resource i.
            1L -> context.getString(R.string.h)
            else -> {
                val quantity = (duration.inWholeDays / 28)
                context.getString(R.string.i).format(quantity)
            }
        }

    }
}

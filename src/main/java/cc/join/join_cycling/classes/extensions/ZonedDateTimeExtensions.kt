/*
 * Turns the time elapsed since a ZonedDateTime into a localized "ago" string. It picks minutes,
 * hours, days, weeks or months by range, and uses a separate singular string when the count is
 * exactly 1.
 */
package cc.join.join_cycling.classes.extensions

import android.content.Context
import cc.join.join_cycling.R
import java.time.Duration
import java.time.ZonedDateTime
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Gets a relative time ago string
 */
fun ZonedDateTime.getRelativeTimeString(context: Context): String {
	// A future time gives a negative duration, which passes the under-one-hour test.
	val duration = Duration.between(this, ZonedDateTime.now())
	// Seconds and the nano part are added into one kotlin Duration for the range comparisons
	// below.
	val durationInSeconds = duration.seconds.toDuration(DurationUnit.SECONDS)
	val durationInNanoSeconds = duration.nano.toDuration(DurationUnit.NANOSECONDS)
	val durationTotal = durationInSeconds + durationInNanoSeconds

	return if (durationTotal < 1.hours) {
		val minutes = durationTotal.inWholeMinutes

		// Under one minute has its own string.
		if (minutes == 0.toLong()) {
			context.getString(R.string.m3)
		} else if (minutes == 1.toLong()) {
			context.getString(R.string.n3)
		} else {
			String.format(context.getString(R.string.o3), minutes)
		}
	} else if (durationTotal < 24.hours) {
		val hours = durationTotal.inWholeHours

		if (hours == 1.toLong()) {
			context.getString(R.string.i3)
		} else {
			String.format(context.getString(R.string.j3), hours)
		}
	} else if (durationTotal < 7.days) {
		val days = durationTotal.inWholeDays

		if (days == 1.toLong()) {
			context.getString(R.string.g3)
		} else {
			String.format(context.getString(R.string.h3), days)
		}
	} else if (durationTotal < 28.days) {
		// Weeks are whole days divided by 7, so 20 days gives 2.
		val weeks = durationTotal.inWholeDays / 7

		if (weeks == 1.toLong()) {
			context.getString(R.string.t3)
		} else {
			String.format(context.getString(R.string.u3), weeks)
		}
	} else {
		// Months are counted as 28-day blocks, so 60 days gives 2.
		val months = durationTotal.inWholeDays / 28

		if (months == 1.toLong()) {
			context.getString(R.string.p3)
		} else {
			String.format(context.getString(R.string.q3), months)
		}
	}
}

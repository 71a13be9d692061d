/*
 * Formats dates for display and for ISO exchange, and parses date strings. Display formatters
 * build a new SimpleDateFormat per call from DateFormat.getBestDateTimePattern in the default
 * locale, while the ISO ones fix Locale.US. formatRelative, toDayString and toChatTimeString rest
 * on the private isToday, isTomorrow, isYesterday and isSameWeek. These compare against the clock
 * and against local midnights from startOfDay, and the formatters read their words through
 * JOINApplication.appContext.
 */
package cc.join.join_cycling.classes.extensions

import android.text.format.DateFormat
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * The skeleton HHmm asks for 24-hour hours and minutes, with the separator and order the default
 * locale uses.
 */
val Date.formatTime: String
    get() {
        val format = DateFormat.getBestDateTimePattern(Locale.getDefault(), "HHmm")
        val dateFormat = SimpleDateFormat(format, Locale.getDefault())
        return dateFormat.format(this)
    }

private fun Date.formatMinutesUntil(): String {
    // Long division by 60000 ms truncates, so 59 min 59 s ahead reads as 59 and anything under a
    // minute as 0; formatMinutesAgo counts the same way backwards.
    val minutes =
        ((time - Date().time) / TimeUnit.MINUTES.toMillis(1)).toInt()
    return when (minutes) {
        0 -> JOINApplication.appContext.getString(R.string.S1)
        1 -> JOINApplication.appContext.getString(R.string.R1)
        else -> String.format(JOINApplication.appContext.getString(R.string.Q1), minutes)
    }
}

private fun Date.formatMinutesAgo(): String {
    val minutes =
        ((Date().time - time) / TimeUnit.MINUTES.toMillis(1)).toInt()
    return when (minutes) {
        0 -> JOINApplication.appContext.getString(R.string.S1)
        1 -> JOINApplication.appContext.getString(R.string.T1)
        else -> String.format(JOINApplication.appContext.getString(R.string.U1), minutes)
    }
}

val Date.formatIso8601Utc: String
    get() {
        // The quoted T and Z are literal text; the UTC zone set next makes the Z true, and
        // Locale.US keeps the digits ASCII.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(this)
    }

private fun Date.calendarYear(): Int {
    val cal = Calendar.getInstance()
    cal.time = this
    return cal[Calendar.YEAR]
}

val Date.formatRelative: String
    get() {
        val now = Date()
        // Within an hour either side the result is a minute count; exactly now counts as past,
        // giving the zero-minute string.
        if (Math.abs(now.time - time) < TimeUnit.HOURS.toMillis(1)) {
            return if (now.time - time >= 0) {
                formatMinutesAgo()
            } else {
                formatMinutesUntil()
            }
        }
        // Today, tomorrow and yesterday are tried before the week test, which would match them
        // too. A date three days ago falls past all three and shows as weekday name plus time.
        return if (isToday(this)) {
            "${JOINApplication.appContext.getString(R.string.V1)}, ${this.formatTime}"
        } else if (isTomorrow(this)) {
            "${JOINApplication.appContext.getString(R.string.W1)}, ${this.formatTime}"
        } else if (isYesterday(this)) {
            "${JOINApplication.appContext.getString(R.string.X1)}, ${this.formatTime}"
        } else if (isSameWeek(this, now)) {
            val datePart = SimpleDateFormat("EEEE", Locale.getDefault()).format(this)
            "$datePart, ${this.formatTime}"
        } else if (calendarYear() == now.calendarYear()) {
            val format =
                DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMMM")
            val dateFormat =
                SimpleDateFormat(format, Locale.getDefault())
            "${dateFormat.format(this)}, ${this.formatTime}"
        } else {
            val format =
                DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMMMyyyy")
            val dateFormat =
                SimpleDateFormat(format, Locale.getDefault())
            "${dateFormat.format(this)}, ${this.formatTime}"
        }
    }

val Date.formatIsoDate: String
    get() {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return sdf.format(this)
    }

// Formats the date in the zone of the given offset (milliseconds); a suffix marks offsets other than the device's
fun Date.formatInTimezone(tzOffset: Int?): String {
    var offsetText: String
    // Milliseconds divided by 3600 and then by 1000 give whole hours truncated toward zero:
    // 19800000 (5.5 h) gives 5, and -19800000 gives -5.
    val hours =
        (tzOffset ?: 0) / TimeUnit.HOURS.toSeconds(1) / TimeUnit.SECONDS.toMillis(1)
    // Whole minutes modulo 60 keep the half-hour part: 19800000 gives 330 % 60 = 30, and the
    // negative offset gives -30, made positive here. The zone ID then reads GMT+5:30 or GMT-5:30,
    // and null gives GMT+0:00.
    val minutes = Math.abs((tzOffset ?: 0) / TimeUnit.MINUTES.toMillis(1) % 60)
    val tz = TimeZone.getTimeZone(
        String.format(Locale.US, "GMT%s%d:%02d", if ((tzOffset ?: 0) >= 0) "+" else "-", Math.abs(hours), minutes)
    )
    // The device zone's offset at this instant, including daylight saving, in milliseconds like
    // tzOffset.
    val gmtOffset =
        TimeZone.getDefault().getOffset(time)
    // The suffix is left out only when tzOffset equals the device zone's offset at this date;
    // a null offset always gets it.
    offsetText = if (tzOffset != null && tzOffset == gmtOffset) {
        ""
    } else {
        ", " + JOINApplication.appContext.getString(R.string.b1).lowercase(Locale.getDefault())
    }
    val calendar = Calendar.getInstance()
    calendar.time = this
    // Setting the zone after the time keeps the instant and makes the fields, including YEAR
    // below, read in tz.
    calendar.timeZone = tz
    // Decides whether the year is shown, comparing the current year in tz with the date's year in tz.
    val isCurrentYear = Calendar.getInstance(tz)[Calendar.YEAR] == calendar[Calendar.YEAR]
    val bestPattern =
        DateFormat.getBestDateTimePattern(Locale.getDefault(), if (isCurrentYear) "ddMMMM" else "ddMMMMyyyy")
    val format =
        SimpleDateFormat(bestPattern, Locale.getDefault())
    format.timeZone = tz
    val datePart = format.format(this)
    val timePattern = "HH:mm"
    // applyPattern reuses this formatter with tz kept, so the HH:mm time part shows the same
    // zone's wall clock as the date part.
    format.applyPattern(timePattern)
    val timePart = format.format(this)
    return "$datePart, $timePart$offsetText"
}

val Date.formatFullDate: String
    get() {
        val format = DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMMMyyyy")
        val dateFormat = SimpleDateFormat(format, Locale.getDefault())
        dateFormat.timeZone = TimeZone.getDefault()
        return dateFormat.format(this)
    }

/**
 * Gives local midnight of this date's day, from a Calendar in the device zone and locale.
 */
fun Date.startOfDay(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar[Calendar.HOUR_OF_DAY] = 0
    calendar[Calendar.MINUTE] = 0
    calendar[Calendar.SECOND] = 0
    calendar[Calendar.MILLISECOND] = 0
    return calendar.time
}

private fun isToday(date: Date): Boolean {
    val startOfDay = Date().startOfDay()
    // Adding 24 hours to now and truncating to midnight sets the exclusive end of today.
    val endOfDay = Date(Date().time + TimeUnit.DAYS.toMillis(1)).startOfDay()
    // The lower bound is inclusive and the upper exclusive; both come from local midnights via startOfDay.
    return date.time >= startOfDay.time && date.time < endOfDay.time
}

private fun isTomorrow(date: Date): Boolean {
    val startOfDay = Date(Date().time + TimeUnit.DAYS.toMillis(1)).startOfDay()
    val endOfDay = Date(Date().time + TimeUnit.DAYS.toMillis(2)).startOfDay()
    return date.time >= startOfDay.time && date.time < endOfDay.time
}

private fun isYesterday(date: Date): Boolean {
    val startOfDay = Date(Date().time - TimeUnit.DAYS.toMillis(1)).startOfDay()
    val endOfDay = Date().startOfDay()
    return date.time >= startOfDay.time && date.time < endOfDay.time
}

private fun isSameWeek(date1: Date, date2: Date): Boolean {
    val dateDay = Calendar.getInstance()
    dateDay.time = date1.startOfDay()
    val weekBefore = Calendar.getInstance()
    weekBefore.time = date2.startOfDay()
    // Both bounds keep date2's weekday and midnight but take the current week number minus and
    // plus one. With date2 = now on a Wednesday, the test passes for date1 days from last Thursday
    // through next Tuesday.
    weekBefore[Calendar.WEEK_OF_YEAR] = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) - 1
    val weekAfter = Calendar.getInstance()
    weekAfter.time = date2.startOfDay()
    weekAfter[Calendar.WEEK_OF_YEAR] = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) + 1
    return weekBefore.compareTo(dateDay) < 0 && dateDay.compareTo(weekAfter) < 0
}

/**
 * Chat day header: today or yesterday in words, else the full date.
 */
fun Date.toDayString(): String = when {
    isToday(this) -> JOINApplication.appContext.getString(R.string.V1)
    isYesterday(this) -> JOINApplication.appContext.getString(R.string.X1)
    else -> formatFullDate
}

fun Date.toTimeString(): String = formatTime

/**
 * Chat list: the time for a message of today, else the day and month.
 */
fun Date.toChatTimeString(): String {
    if (isToday(this)) return formatTime
    val format = DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMM")
    return SimpleDateFormat(format, Locale.getDefault()).format(this)
}

fun Date.toDisplayString(): String = formatFullDate

fun Date.formatDate(): String = formatFullDate

fun Date.getFormattedDate(): String = formatFullDate

fun Date.getFormattedDateISO(): String = formatIsoDate

fun Date.formatInTimeZone(tzOffsetMillis: Int?): String = formatInTimezone(tzOffsetMillis)

/**
 * A "yyyy-MM-dd" date (anything after the day is ignored) in the device zone; null when it does
 * not parse.
 */
fun String.toDate(): Date? = try {
    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(this)
} catch (e: java.text.ParseException) {
    null
}

fun parseDate(date: String): Date? = date.toDate()

/**
 * take(10) keeps the ISO date part of a longer timestamp, and shorter strings go whole to
 * LocalDate.parse. Anything not in yyyy-MM-dd form gives null, and unlike toDate the result has no
 * zone.
 */
fun String.toLocalDateOrNull(): java.time.LocalDate? = try {
    java.time.LocalDate.parse(take(10))
} catch (e: java.time.format.DateTimeParseException) {
    null
}

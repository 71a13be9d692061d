/*
 * Pins the output of the duration, distance, pace, date and score formatters. Locale.setDefault is
 * JVM-wide, so each test runs under Locale.US and the saved default is restored afterwards, also
 * after the distance test switches to Germany.
 */
package cc.join.ui.formatting

import cc.join.Speed
import cc.join.WorkoutScore
import cc.join.kilometers
import cc.join.meters
import cc.join.ui.formatting.DurationFormatter.RoundingMode.Down
import cc.join.ui.formatting.DurationFormatter.RoundingMode.Up
import java.time.LocalDate
import java.util.Locale
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class FormattersTest {
    private val locale = Locale.getDefault()

    @Before fun useUsLocale() = Locale.setDefault(Locale.US)

    @After fun restoreLocale() = Locale.setDefault(locale)

    @Test
    fun durationsRoundAndShowHoursOnlyWhenDue() {
        // 90 s rounds down to one minute unless Up is passed; hours are not capped at 24, so 1565
        // min shows 26:05.
        assertEquals("0:01", DurationFormatter.formatHoursAndMinutes(90.seconds))
        assertEquals("0:02", DurationFormatter.formatHoursAndMinutes(90.seconds, Up))
        assertEquals("26:05", DurationFormatter.formatHoursAndMinutes(1565.minutes))
        assertEquals("1:05", DurationFormatter.formatDuration(65.seconds))
        assertEquals("1:02:05", DurationFormatter.formatDuration(3725.seconds))
        // 3599.5 s: Down drops the half second to 59:59, while Up reaches 3600 s and so gains an
        // hours field.
        assertEquals("59:59", DurationFormatter.formatDuration(3599_500.milliseconds, Down))
        assertEquals("1:00:00", DurationFormatter.formatDuration(3599_500.milliseconds, Up))
        // Minutes are not split into hours, and 999 ms rounds down to 0:00.
        assertEquals("62:05", DurationFormatter.formatMinutesAndSeconds(3725.seconds))
        assertEquals("0:00", DurationFormatter.formatMinutesAndSeconds(999.milliseconds))
    }

    @Test
    fun distancesInKilometersOrMilesFollowPrecisionAndLocale() {
        assertEquals("2.5", DistanceFormatter.formatKilometers(2500.meters))
        assertEquals("2.50", DistanceFormatter.formatKilometers(2500.meters, precision = 2))
        // 10 km is about 6.21 miles, shown to one decimal.
        assertEquals("6.2", DistanceFormatter.formatMiles(10.kilometers))
        assertEquals("0", DistanceFormatter.formatMiles(0.meters, precision = 0))
        Locale.setDefault(Locale.GERMANY)
        assertEquals("2,5", DistanceFormatter.formatKilometers(2500.meters))
    }

    @Test
    fun pacesAreCappedAndZeroSpeedShowsDash() {
        val speed = Speed(4.0)
        // At 4 m/s: 500 / 4 = 125 s = 2:05, 1000 / 4 = 250 s = 4:10, and 1609.344 / 4 ≈ 402 s =
        // 6:42.
        assertEquals("2:05", SpeedFormatter.formatPacePer500m(speed))
        assertEquals("4:10", SpeedFormatter.formatPacePerKm(speed))
        assertEquals("6:42", SpeedFormatter.formatPacePerMile(speed))
        val crawl = Speed(0.1)
        // 0.1 m/s would take 5000 s per 500 m; the pace is capped at 9:59, and per km or mile at
        // 59:59.
        assertEquals("9:59", SpeedFormatter.formatPacePer500m(crawl))
        assertEquals("59:59", SpeedFormatter.formatPacePerKm(crawl))
        assertEquals("59:59", SpeedFormatter.formatPacePerMile(crawl))
        val still = Speed(0.0)
        assertEquals("-", SpeedFormatter.formatPacePer500m(still))
        assertEquals("-", SpeedFormatter.formatPacePerKm(still))
        assertEquals("-", SpeedFormatter.formatPacePerMile(still))
    }

    @Test
    fun datesAndScores() {
        assertEquals("2024-03-07", LocalDateFormatter.format(LocalDate.of(2024, 3, 7)))
        // Scores are shown in tenths of the stored value, with no trailing .0: 120 gives 12 and
        // 125 gives 12.5.
        assertEquals("12", WorkoutScoreFormatter.formatScore(WorkoutScore(120)))
        assertEquals("12.5", WorkoutScoreFormatter.formatScore(WorkoutScore(125)))
        assertEquals("0.5", WorkoutScoreFormatter.formatScore(WorkoutScore(5)))
        assertEquals("0", WorkoutScoreFormatter.formatScore(WorkoutScore(0)))
    }
}

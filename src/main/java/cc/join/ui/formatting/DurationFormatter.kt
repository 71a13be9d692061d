/*
 * Turns a Duration into colon-separated clock text (h:mm, [h:]mm:ss or m:ss) in the default
 * locale. Each function first rounds the duration to a whole count of its smallest unit, either up
 * or down by RoundingMode, with Down as the default. It then splits that count into fields with
 * division and modulo. The functions share no state.
 */
package cc.join.ui.formatting

import java.util.Locale
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToLong
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object DurationFormatter {

    enum class RoundingMode {
        Up,
        Down
    }

    fun formatHoursAndMinutes(duration: Duration, roundingMode: RoundingMode = RoundingMode.Down): String {
        val minutes: Long =
            when (roundingMode) {
                // This starts from whole seconds, so the fractional second is dropped before
                // rounding up. For example, 59.9 s becomes 59 s, and 59/60 rounds up to 1 minute,
                // which prints as 0:01.
                RoundingMode.Up -> ceil(duration.inWholeSeconds / 60.0).roundToLong()
                RoundingMode.Down -> floor(
                    duration.inWholeSeconds / 60.0
                ).roundToLong()
            }

        // Hours come from the total minutes. For example, 125 minutes gives 2 hours with 5 left
        // over, printed as 2:05.
        val hours = minutes.toDuration(DurationUnit.MINUTES).inWholeHours
        val minutesExcludingHours = minutes % 60

        return String.format(Locale.getDefault(), "%d:%02d", hours, minutesExcludingHours)
    }

    fun formatDuration(duration: Duration, roundingMode: RoundingMode = RoundingMode.Down): String {
        val seconds: Long =
            when (roundingMode) {
                RoundingMode.Up -> ceil(
                    duration.inWholeMilliseconds / 1000.0
                ).roundToLong()
                RoundingMode.Down -> floor(
                    duration.inWholeMilliseconds / 1000.0
                ).roundToLong()
            }

        val hours = seconds.toDuration(DurationUnit.SECONDS).inWholeHours
        // This is the total minute count, so the modulo below removes whole hours. For example,
        // 3725 s gives 1 h, 62 min wrapped to 2, and 5 s, printed as 1:02:05.
        val minutes = seconds.toDuration(DurationUnit.SECONDS).inWholeMinutes
        val minutesExcludingHours = minutes % 60
        val secondsExcludingMinutes = seconds % 60

        // The hours field appears only when it is nonzero, so 65 s prints as 1:05.
        return if (hours > 0) {
            String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutesExcludingHours, secondsExcludingMinutes)
        } else {
            String.format(Locale.getDefault(), "%d:%02d", minutesExcludingHours, secondsExcludingMinutes)
        }
    }

    fun formatMinutesAndSeconds(duration: Duration, roundingMode: RoundingMode = RoundingMode.Down): String {
        val seconds: Long =
            when (roundingMode) {
                RoundingMode.Up -> ceil(
                    duration.inWholeMilliseconds / 1000.0
                ).roundToLong()
                RoundingMode.Down -> floor(
                    duration.inWholeMilliseconds / 1000.0
                ).roundToLong()
            }

        // Minutes are not wrapped at 60, so 3725 s prints as 62:05.
        val minutes = seconds.toDuration(DurationUnit.SECONDS).inWholeMinutes
        val secondsExcludingMinutes = seconds % 60

        return String.format(Locale.getDefault(), "%d:%02d", minutes, secondsExcludingMinutes)
    }

}

/*
 * Converts a Speed into pace, the time needed to cover 500 m, 1 km or a mile, shown as m:ss. Each
 * function divides the distance by meters per second, caps the result, rounds it to whole seconds
 * and splits that into minutes and seconds. Zero speed shows "-" instead of a capped pace.
 */
package cc.join.ui.formatting

import cc.join.Speed
import java.util.Locale
import kotlin.math.roundToInt

object SpeedFormatter {

    fun formatPacePer500m(speed: Speed): String {
        if (speed.metersPerSecond == 0.0) {
            return "-"
        }

        // The cap keeps the pace under 10:00. For example, 2 m/s gives 250 s, which prints as
        // 4:10.
        val seconds = (500 / speed.metersPerSecond)
            .coerceAtMost(599.0)
            .roundToInt()

        val minutesComponent = seconds / 60
        val secondsComponent = seconds % 60

        return String.format(Locale.getDefault(), "%01d:%02d", minutesComponent, secondsComponent)
    }

    fun formatPacePerKm(speed: Speed): String {
        if (speed.metersPerSecond == 0.0) {
            return "-"
        }

        // Capping at 3599 s keeps the pace at most 59:59.
        val seconds = (1000 / speed.metersPerSecond)
            .coerceAtMost(3599.0)
            .roundToInt()

        val minutesComponent = seconds / 60
        val secondsComponent = seconds % 60

        return String.format(Locale.getDefault(), "%01d:%02d", minutesComponent, secondsComponent)
    }

    fun formatPacePerMile(speed: Speed): String {
        if (speed.metersPerSecond == 0.0) {
            return "-"
        }

        val seconds = (1609.34 / speed.metersPerSecond)
            .coerceAtMost(3599.0)
            .roundToInt()

        val minutesComponent = seconds / 60
        val secondsComponent = seconds % 60

        return String.format(Locale.getDefault(), "%01d:%02d", minutesComponent, secondsComponent)
    }

}

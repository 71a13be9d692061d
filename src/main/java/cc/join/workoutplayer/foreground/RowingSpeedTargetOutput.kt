/*
 * Builds the notification text for a rowing target. The power's speed is formatted as a pace per
 * 500 m, or shown as "-" when power or speed is null. Then "/500" and R.string.j are appended, and
 * the result goes into R.string.M with the formatted duration.
 */
package cc.join.workoutplayer.foreground

import android.content.Context
import cc.join.Power
import cc.join.ui.formatting.SpeedFormatter
import cc.join.workoutplayer.R
import kotlin.time.Duration

data class RowingSpeedTargetOutput(val power: Power?, private val duration: Duration) : TargetOutput() {
    override fun describe(context: Context): String {
        val params = arrayOf((power?.speed?.let { SpeedFormatter.formatPacePer500m(it) } ?: "-") + "/500" + context.getString(R.string.j), this.formatDuration())
        return context.getString(R.string.M, *params)
    }

    override fun getDuration(): Duration {
        return duration
    }
}

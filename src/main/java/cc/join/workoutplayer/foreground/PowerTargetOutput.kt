/*
 * Builds the notification text for a power target by filling R.string.M with the whole-watt value
 * plus R.string.n, or "-" when power is null, and the formatted duration.
 */
package cc.join.workoutplayer.foreground

import android.content.Context
import cc.join.Power
import cc.join.workoutplayer.R
import kotlin.time.Duration

data class PowerTargetOutput(val power: Power?, private val duration: Duration) : TargetOutput() {
    override fun describe(context: Context): String {
        val params = arrayOf((power?.wholeWatts?.toString() ?: "-") + context.getString(R.string.n), this.formatDuration())
        return context.getString(R.string.M, *params)
    }

    override fun getDuration(): Duration {
        return duration
    }
}

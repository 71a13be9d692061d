/*
 * Builds the notification text for a heart-rate target by filling the R.string.M template with the
 * heart-rate value plus R.string.l, or "-" when no heart rate is set, and the formatted duration.
 */
package cc.join.workoutplayer.foreground

import android.content.Context
import cc.join.HeartRate
import cc.join.workoutplayer.R
import kotlin.time.Duration

data class HeartRateTargetOutput(val heartRate: HeartRate?, private val duration: Duration) : TargetOutput() {
    override fun describe(context: Context): String {
        val params = arrayOf((heartRate?.value?.toString() ?: "-") + context.getString(R.string.l), this.formatDuration())
        return context.getString(R.string.M, *params)
    }

    override fun getDuration(): Duration {
        return duration
    }
}

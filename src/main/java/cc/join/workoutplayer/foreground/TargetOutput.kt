/*
 * Base type for the active notification's target text. Subtypes give a description and a remaining
 * duration, which formatDuration renders as minutes and seconds, rounded up.
 */
package cc.join.workoutplayer.foreground

import android.content.Context
import cc.join.ui.formatting.DurationFormatter
import kotlin.time.Duration

sealed class TargetOutput {
    abstract fun describe(context: Context): String

    protected abstract fun getDuration(): Duration

    protected fun formatDuration(): String {
        return DurationFormatter.formatMinutesAndSeconds(
            getDuration(),
            DurationFormatter.RoundingMode.Up,
        )
    }
}

/*
 * Defines what the bar reads: a StateFlow of Progress snapshots with total time, elapsed time and
 * zone.
 */
package cc.join.workoutplayer.compose.session.intervalprogress

import androidx.lifecycle.ViewModel
import cc.join.WorkoutZone
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.StateFlow

abstract class CurrentIntervalProgressViewModel : ViewModel() {
    abstract val progressFlow: StateFlow<Progress>

    data class Progress(
        val totalDuration: Duration,
        val elapsedDuration: Duration,
        val zone: WorkoutZone,
    ) {
        // Clamped at zero, so 70 s elapsed of 60 s shows 0 instead of a negative time.
        val remainingDuration = (totalDuration - elapsedDuration).coerceAtLeast(0.seconds)
    }
}

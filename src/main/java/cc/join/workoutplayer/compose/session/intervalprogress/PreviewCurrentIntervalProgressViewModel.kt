/*
 * Supplies a fixed progress value for previews: each read of progressFlow builds a new
 * MutableStateFlow holding 23 seconds elapsed of a 180-second Endurance interval.
 */
package cc.join.workoutplayer.compose.session.intervalprogress

import cc.join.WorkoutZone
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.time.Duration.Companion.seconds

internal object PreviewCurrentIntervalProgressViewModel : CurrentIntervalProgressViewModel() {
    override val progressFlow: StateFlow<Progress>
        get() = MutableStateFlow(
            Progress(
                180.seconds,
                23.seconds,
                WorkoutZone.Endurance
            )
        )
}

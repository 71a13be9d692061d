/*
 * Defines an abstract view model that publishes the upcoming workout intervals as a StateFlow and
 * leaves subclasses to fill it. Each interval is one of three sealed kinds: power, speed or heart
 * rate. All three share an index, a duration, a workout zone and optional target text.
 */
package cc.join.workoutplayer.compose.session.upcoming

import androidx.lifecycle.ViewModel
import cc.join.Power
import cc.join.ResistanceType
import cc.join.WorkoutZone
import kotlin.time.Duration
import kotlinx.coroutines.flow.StateFlow

abstract class UpcomingIntervalsViewModel : ViewModel() {
    sealed class UpcomingInterval {
        abstract val index: Int
        abstract val duration: Duration
        abstract val targetDescription: String?
        abstract val workoutZone: WorkoutZone
    }

    data class PowerUpcomingInterval(
        override val index: Int,
        override val duration: Duration,
        val targetPower: Power?,
        override val workoutZone: WorkoutZone,
        val defaultResistanceType: ResistanceType,
    ) : UpcomingInterval() {
        /**
         * For power intervals this text is computed rather than passed in. It is null when
         * targetPower is null and otherwise the whole-watt value as decimal text. Speed and
         * heart-rate intervals take the text as given.
         */
        override val targetDescription: String? = targetPower?.wholeWatts?.toString()
    }

    data class SpeedUpcomingInterval(
        override val index: Int,
        override val duration: Duration,
        override val targetDescription: String?,
        override val workoutZone: WorkoutZone,
    ) : UpcomingInterval()

    data class HeartRateUpcomingInterval(
        override val index: Int,
        override val duration: Duration,
        override val targetDescription: String?,
        override val workoutZone: WorkoutZone,
    ) : UpcomingInterval()

    abstract val upcomingIntervals: StateFlow<List<UpcomingInterval>>
}

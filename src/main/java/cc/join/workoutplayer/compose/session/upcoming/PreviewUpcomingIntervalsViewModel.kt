/*
 * Supplies fixed sample rows for previews: a power row at index 0 (55 s, 180 power, Endurance, Sim
 * resistance) and a heart-rate row at index 1 (95 s, "180-190", Vo2Max). No speed row is included.
 */
package cc.join.workoutplayer.compose.session.upcoming

import cc.join.ResistanceType
import cc.join.WorkoutZone
import cc.join.toPower
import cc.join.workoutplayer.compose.session.upcoming.UpcomingIntervalsViewModel.HeartRateUpcomingInterval
import cc.join.workoutplayer.compose.session.upcoming.UpcomingIntervalsViewModel.PowerUpcomingInterval
import cc.join.workoutplayer.compose.session.upcoming.UpcomingIntervalsViewModel.UpcomingInterval
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object PreviewUpcomingIntervalsViewModel : UpcomingIntervalsViewModel() {
    /**
     * The getter builds a new MutableStateFlow on each access. Every read therefore sees the same
     * two rows but a different flow instance, and nothing ever updates it.
     */
    override val upcomingIntervals: StateFlow<List<UpcomingInterval>>
        get() = MutableStateFlow(
            listOf(
                PowerUpcomingInterval(
                    0,
                    55.toDuration(DurationUnit.SECONDS),
                    180.toPower(),
                    WorkoutZone.Endurance,
                    ResistanceType.Sim
                ),
                HeartRateUpcomingInterval(
                    1,
                    95.toDuration(DurationUnit.SECONDS),
                    "180-190",
                    WorkoutZone.Vo2Max
                )
            )
        )
}

/*
 * Turns the ongoing workout and live power, cadence, heart-rate and speed readings into a stream
 * of session statuses, with repeats that differ only below the key used for comparison filtered
 * out.
 */
package cc.join.workoutplayer.compose.session.datafields

import cc.join.Cadence
import cc.join.HeartRate
import cc.join.Power
import cc.join.Speed
import cc.join.sessionmanager.OngoingWorkout
import cc.join.workoutplayer.compose.session.datafields.SessionStatusProvider.SessionStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlin.time.Duration.Companion.seconds

/**
 * Implementation of [SessionStatusProvider] that combines a [Flow] of
 * [OngoingWorkout]s together with [Flow]s of device measurements to generate
 * [SessionStatus]es.
 */
class DefaultSessionStatusProvider(
  private val ongoingWorkout: Flow<OngoingWorkout>,
  private val power: Flow<Power?>,
  private val cadence: Flow<Cadence?>,
  private val heartRate: Flow<HeartRate?>,
  private val speed: Flow<Speed?>,
) : SessionStatusProvider {

  /**
   * This is a getter, so each access builds a new combined flow. Nothing is emitted until all five
   * sources have emitted once; after that, any source update yields a new status. Remaining time
   * is projected minus elapsed, clamped at zero: projected 30 min with elapsed 31 min gives 0.
   */
  override val status: Flow<SessionStatus>
    get() = combine(
      power,
      cadence,
      heartRate,
      speed,
      ongoingWorkout,
      transform = { power, cadence, heartRate, speed, ongoingWorkout ->
        SessionStatus(
          totalElapsedDuration = ongoingWorkout.elapsed,
          totalDurationRemaining = (ongoingWorkout.projectedElapsed - ongoingWorkout.elapsed)
            .coerceAtLeast(0.seconds),
          instantaneousCadence = cadence,
          instantaneousHeartRate = heartRate,
          instantaneousPower = power,
          instantaneousSpeed = speed,
          targetCadence = ongoingWorkout.currentInterval.cadenceTarget,
        )
      }
    ).distinctUntilChangedBy {
      // Only whole elapsed seconds and the four readings decide sameness. Elapsed 10.2 s then 10.8
      // s with unchanged readings drops the second status. A change in target cadence or remaining
      // time alone is dropped too.
      listOf(
        it.totalElapsedDuration.inWholeSeconds,
        it.instantaneousPower,
        it.instantaneousCadence,
        it.instantaneousHeartRate,
        it.instantaneousSpeed,
      )
    }
}

package cc.join.workoutplayer.compose.session.datafields

import cc.join.Cadence
import cc.join.HeartRate
import cc.join.Power
import cc.join.Speed
import kotlin.time.Duration
import kotlinx.coroutines.flow.Flow

/**
 * Provides a flow of the current session status.
 */
interface SessionStatusProvider {
  /**
   * Flow of the current [SessionStatus]
   */
  val status: Flow<SessionStatus>

  /**
   * Snapshot emitted by [status]. Elapsed time is non-null, so it always has a value. The
   * remaining time and every rider reading may be null, and each data field decides how to show
   * that.
   */
  data class SessionStatus(
    /** The total elapsed time in the workout */
    val totalElapsedDuration: Duration,
    /** The total remaining time of the workout */
    val totalDurationRemaining: Duration?,
    /** The current instantaneous cadence of the rider, or null if unknown. */
    val instantaneousCadence: Cadence?,
    /** The current instantaneous heart rate of the rider, or null if unknown. */
    val instantaneousHeartRate: HeartRate?,
    /** The current instantaneous power of the rider, or null if unknown. */
    val instantaneousPower: Power?,
    /** The current instantaneous speed of the rider, or null if unknown. */
    val instantaneousSpeed: Speed?,
    /** The current target cadence of the rider, or null if unknown. */
    val targetCadence: Cadence?,
  )
}

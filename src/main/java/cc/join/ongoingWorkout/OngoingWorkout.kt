/*
 * Row type for the state of a workout in progress: which workout it is, whether it has finished,
 * when it started, and how far it has gone. The nested Adapter maps the non-primitive columns to
 * stored Long or String values; the Boolean and index fields need none.
 */
package cc.join.ongoingWorkout

import app.cash.sqldelight.ColumnAdapter
import cc.join.WorkoutId
import java.time.Instant
import java.time.LocalDateTime
import kotlin.time.Duration

public data class OngoingWorkout(
    public val workoutId: WorkoutId,
    public val isFinished: Boolean,
    public val startInstant: Instant,
    public val startLocalDateTime: LocalDateTime,
    public val currentIntervalIndex: Long,
    public val currentIntervalPosition: Duration,
    public val totalElapsedDuration: Duration,
) {
    public class Adapter(
        public val workoutIdAdapter: ColumnAdapter<WorkoutId, Long>,
        public val startInstantAdapter: ColumnAdapter<Instant, Long>,
        public val startLocalDateTimeAdapter: ColumnAdapter<LocalDateTime, String>,
        public val currentIntervalPositionAdapter: ColumnAdapter<Duration, Long>,
        public val totalElapsedDurationAdapter: ColumnAdapter<Duration, Long>,
    )
}

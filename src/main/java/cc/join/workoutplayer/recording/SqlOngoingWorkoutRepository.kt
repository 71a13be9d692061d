/*
 * Wraps the ongoing-workout queries, and each operation runs its statements through
 * executeInDefault on the deferred query object. recordStart inserts the workout row,
 * recordOngoingWorkout and recordFinish update it, getStartTime reads it back, and clear removes
 * it.
 */
package cc.join.workoutplayer.recording

import cc.join.WorkoutId
import cc.join.ongoingWorkout.OngoingWorkoutQueries
import cc.join.sqldelight.Deferred
import java.time.Instant
import java.time.LocalDateTime
import kotlin.time.Duration

class SqlOngoingWorkoutRepository(
    private val ongoingWorkoutQueries: Deferred<OngoingWorkoutQueries>,
) {
    suspend fun clear() {
        ongoingWorkoutQueries.executeInDefault {
            it.clear()
        }
    }

    suspend fun recordStart(
        workoutId: WorkoutId,
        startInstant: Instant,
        startLocalDateTime: LocalDateTime,
    ) {
        ongoingWorkoutQueries.executeInDefault {
            it.insert(
                workoutId = workoutId,
                startInstant = startInstant,
                startLocalDateTime = startLocalDateTime,
            )
        }
    }

    /**
     * SQLDelight's executeAsOne throws unless the query returns exactly one row, so this fails if
     * it runs before recordStart or after clear.
     */
    suspend fun getStartTime(): Pair<Instant, LocalDateTime> {
        val workout = ongoingWorkoutQueries.executeInDefault {
            it.get()
        }.executeAsOne()

        return workout.startInstant to workout.startLocalDateTime
    }

    suspend fun recordOngoingWorkout(
        totalElapsedDuration: Duration,
        currentIntervalPosition: Duration,
        currentIntervalIndex: Int,
    ) {
        // The three setters run as separate statements in one block; the index is widened to Long
        // because SQLDelight maps SQLite integer columns to Long.
        ongoingWorkoutQueries.executeInDefault {
            it.setTotalElapsedDuration(totalElapsedDuration)
            it.setCurrentIntervalPosition(currentIntervalPosition)
            it.setCurrentIntervalIndex(currentIntervalIndex.toLong())
        }
    }

    suspend fun recordFinish() {
        ongoingWorkoutQueries.executeInDefault {
            it.setAsFinished()
        }
    }
}

package cc.join.sessionmanager

import kotlin.time.Duration

interface OngoingWorkoutRecorder {
    /**
     * The workout's elapsed time, the time into the current interval, and that interval's index.
     */
    suspend fun recordOngoingWorkout(
        totalElapsedDuration: Duration,
        currentIntervalPosition: Duration,
        currentIntervalIndex: Int
    )
}

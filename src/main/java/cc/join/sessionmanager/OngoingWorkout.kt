/*
 * Snapshot of progress through expanded intervals: total elapsed time, the current interval's
 * index and the time spent in it, plus the derived current and upcoming intervals, a projected
 * finish time and the offset into the plan.
 */
package cc.join.sessionmanager

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class OngoingWorkout(
    val elapsed: Duration,
    val intervalIndex: Int,
    val intervalElapsed: Duration,
    val expandedIntervals: List<WPInterval>
) {
    /**
     * intervalIndex must lie within expandedIntervals, or construction throws
     * IndexOutOfBoundsException.
     */
    val currentInterval = expandedIntervals[intervalIndex]
    val upcomingIntervals = expandedIntervals.drop(intervalIndex + 1)
    // Elapsed time plus what is left of the current and all following intervals
    val projectedElapsed = elapsed + expandedIntervals.drop(intervalIndex).sumOf { it.duration.inWholeSeconds }.toDuration(DurationUnit.SECONDS) - intervalElapsed
    /**
     * Sums the full durations of the intervals before the current one in milliseconds, then adds
     * intervalElapsed; for intervals of 60s and 120s at index 1 with 30s in, the result is 90s.
     */
    fun getWorkoutOffset(): Duration {
        return (expandedIntervals.take(intervalIndex).sumOf { it.duration.inWholeMilliseconds } + intervalElapsed.inWholeMilliseconds).toDuration(DurationUnit.MILLISECONDS)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OngoingWorkout) return false

        if (elapsed != other.elapsed) return false
        if (intervalIndex != other.intervalIndex) return false
        if (intervalElapsed != other.intervalElapsed) return false
        if (expandedIntervals != other.expandedIntervals) return false

        return true
    }

    override fun hashCode(): Int {
        var result = elapsed.hashCode()
        result = 31 * result + intervalIndex
        result = 31 * result + intervalElapsed.hashCode()
        result = 31 * result + expandedIntervals.hashCode()
        return result
    }

    override fun toString(): String {
        return "OngoingWorkout(totalElapsedDuration=$elapsed, currentInterval=$currentInterval)"
    }
}

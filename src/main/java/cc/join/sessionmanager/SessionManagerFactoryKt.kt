/*
 * Flattens a workout's blocks into one ordered list of WPInterval, copying each interval's fields
 * and repeating each block's intervals numRepetitions times. The check calls throw
 * IllegalStateException when there are no blocks, a block has no intervals, or a block's
 * repetition count is not positive.
 */
@file:JvmName("SessionManagerFactoryKt")

package cc.join.sessionmanager

import cc.join.Workout

/**
 * Example: [A, B] with 3 repetitions becomes [A, B, A, B, A, B].
 */
private fun List<WPInterval>.repeatIntervals(numRepetitions: Int): List<WPInterval> =
    List(numRepetitions) { this }.flatten()

fun Workout.expandWorkout(): List<WPInterval> {
    // Check there is at least one block
    check(blocks.isNotEmpty())
    // Check each block has at least one interval
    blocks.forEach { block ->
        check(block.intervals.isNotEmpty())
    }
    // Without this check, a count of zero would drop the block silently and a negative one would
    // make List throw.
    blocks.forEach { block ->
        check(block.numRepetitions > 0)
    }

    var expandedIntervals: MutableList<WPInterval> = mutableListOf()
    blocks.forEach { block ->
        expandedIntervals.addAll(block.intervals.map { interval ->
            WPInterval(
                duration = interval.duration,
                targetHeartRate = interval.targetHeartRate,
                targetPower = interval.targetPower,
                powerTargetDescription = interval.absolutePowerDescription,
                heartRateTargetDescription = interval.absoluteHeartRateDescription,
                cadenceTarget = interval.cadence,
                zone = interval.zone,
                defaultResistanceType = interval.resistanceType
            )
        }.repeatIntervals(block.numRepetitions))
    }
    return expandedIntervals
}

@file:JvmName("SessionManagerFactoryKt")

package cc.join.sessionmanager

import cc.join.Workout

/**
 * Example: [A, B] repeated 3 times gives [A, B, A, B, A, B].
 */
private fun List<WPInterval>.repeatIntervals(numRepetitions: Int): List<WPInterval> =
    List(numRepetitions) { this }.flatten()

/**
 * Throws IllegalStateException if there are no blocks, a block has no intervals, or a repetition
 * count is not positive. All checks run before any expansion.
 */
fun Workout.expandWorkout(): List<WPInterval> {
    // Check there is at least one block
    check(blocks.isNotEmpty())
    // Check each block has at least one interval
    blocks.forEach { block ->
        check(block.intervals.isNotEmpty())
    }
    blocks.forEach { block ->
        check(block.numRepetitions > 0)
    }

    var accum: MutableList<WPInterval> = mutableListOf()
    // Blocks keep their order, and each block's intervals repeat as a group.
    blocks.forEach { block ->
        accum.addAll(block.intervals.map { ri ->
            WPInterval(
                duration = ri.duration,
                targetHeartRate = ri.targetHeartRate,
                targetPower = ri.targetPower,
                powerTargetDescription = ri.absolutePowerDescription,
                heartRateTargetDescription = ri.absoluteHeartRateDescription,
                cadenceTarget = ri.cadence,
                zone = ri.zone,
                defaultResistanceType = ri.resistanceType
            )
        }.repeatIntervals(block.numRepetitions))
    }
    return accum
}

package cc.join.connections.characteristics.cadence

import cc.join.Cadence

internal object CadenceCalculator {
    /**
     * @return The difference between [current] and [previous]. If [previous] is greater than
     * [current], this is interpreted as if the value has reached [max] and wrapped around to 0
     * before [current] was reached.
     */
    private fun wrappedDifference(
        current: UShort,
        previous: UShort,
        max: UShort,
    ): UInt {
        // On wrap, the count runs from previous up to max, one more step to zero, then up to
        // current. Example: previous 65000, current 500 and max 65535 give 535 + 1 + 500 = 1036.
        return if (previous > current) {
            val untilMax = max - previous
            val sinceZero = current.toUInt()
            untilMax + 1u + sinceZero
        } else {
            current - previous
        }
    }

    internal fun calculateCadence(
        current: UShort,
        previous: UShort,
        currentTime: UShort,
        previousTime: UShort,
    ): Cadence {
        val diffCount = wrappedDifference(current, previous, UShort.MAX_VALUE)
        // Event times are in units of 1/1024 s
        val diffSeconds = wrappedDifference(currentTime, previousTime, UShort.MAX_VALUE).toDouble() / 1024
        // Equal event times, such as a repeated notification, give zero seconds. Zero rpm is
        // returned instead of dividing by zero.
        return if (diffSeconds > 0) {
            // Example: 2 revolutions over 1024 ticks (1 s) give 2 / (1 / 60) = 120 rpm.
            Cadence(rpm = diffCount.toDouble().div(diffSeconds / 60))
        } else {
            Cadence(rpm = 0.0)
        }
    }
}

/*
 * Wraps beats per minute as an ordered value whose sum and difference never go below zero; for
 * example, 60 minus 80 gives 0.
 */
package cc.join

@ConsistentCopyVisibility
data class HeartRate internal constructor(val value: Int) : Comparable<HeartRate> {
    override operator fun compareTo(other: HeartRate) = value.compareTo(other.value)
    operator fun plus(other: HeartRate) = HeartRate((value + other.value).coerceAtLeast(0))
    operator fun minus(other: HeartRate) = HeartRate((value - other.value).coerceAtLeast(0))

    companion object {
        // Plausible span from 20 to 249 bpm, built as a plain ClosedRange rather than a
        // HeartRateRange.
        val range = 20.toHeartRate() .. 249.toHeartRate()
    }
}

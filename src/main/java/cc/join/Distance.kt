/*
 * Stores a length as whole millimeters and exposes it in metric and imperial units, all computed
 * once at construction. Distances can be added, split into feet and inches, or combined with a
 * Speed or Duration to derive the other. Both of those conversions return zero instead of dividing
 * by a near-zero speed or a zero duration.
 */
package cc.join

import kotlin.math.abs
import kotlin.math.roundToLong
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

@ConsistentCopyVisibility
data class Distance internal constructor(private val millimeters: Long) {
    val meters: Long = millimeters / 1000
    val centimeters: Long = millimeters / 10
    /**
     * Inches are rounded, while meters and centimeters are truncated; for example, 1999 mm gives 1
     * m, 199 cm and 79 in.
     */
    val inches = (millimeters * 0.0393701).roundToLong()
    val feet = inches / 12
    val centimetersExact = millimeters.toDouble() / 10
    val kilometers = millimeters.toDouble() / 1000000
    val miles: Double = millimeters.toDouble() / 1000000 / 1.609

    fun durationAt(speed: Speed): Duration {
        // millimeters divided by meters per second gives milliseconds
        return if(abs(speed.metersPerSecond) < 0.01) {
            Duration.ZERO
        } else {
            val milliseconds = millimeters.toDouble() / speed.metersPerSecond
            milliseconds.toDuration(DurationUnit.MILLISECONDS)
        }
    }

    fun speedOver(duration: Duration): Speed {
        val msecs = duration.inWholeMilliseconds
        if(msecs == 0L) {
            return 0.fromMetersPerSecond()
        }

        // Millimeters per millisecond equals meters per second; for example, 5000 mm over 2000 ms
        // gives 2.5.
        val metersPerMSecond = millimeters.toDouble() / msecs
        return metersPerMSecond.fromMetersPerSecond()
    }

    operator fun plus(other: Distance): Distance = Distance(this.millimeters + other.millimeters)


    /**
     * Splits the rounded inches; for example, 1000 mm is 39 inches, which is passed on as 3 feet
     * and 3 inches.
     */
    inline fun <T> splitFeetInches(action: (Long, Long) -> T): T {
        val wholeFeet = inches / 12
        val remainingInches = inches % 12
        return action(wholeFeet, remainingInches)
    }
}

/*
 * Wraps a speed in meters per second, with arithmetic operators, comparison and distance over a
 * Duration. Two Number extensions build instances from km/h or from m/s.
 */
package cc.join

import kotlin.time.Duration
import kotlin.time.DurationUnit

class Speed(val metersPerSecond: Double) : Comparable<Speed> {

    override fun compareTo(other: Speed): Int {
        return metersPerSecond.compareTo(other.metersPerSecond)
    }

    operator fun div(value: Number): Speed {
        // A zero divisor makes check throw IllegalStateException instead of giving Infinity.
        check(value.toDouble() != 0.0) { "Can not divide by 0" }
        return Speed(metersPerSecond / value.toDouble())
    }

    operator fun minus(other: Speed): Speed {
        return Speed(metersPerSecond - other.metersPerSecond)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Speed) return false

        // Double.compareTo is used, so NaN equals NaN and 0.0 differs from -0.0, which matches
        // Double.hashCode.
        return metersPerSecond.compareTo(other.metersPerSecond) == 0
    }

    operator fun plus(other: Speed): Speed {
        return Speed(metersPerSecond + other.metersPerSecond)
    }

    operator fun times(factor: Double): Speed {
        return Speed(metersPerSecond * factor)
    }

    override fun hashCode(): Int {
        return metersPerSecond.hashCode()
    }

    fun distanceOver(duration: Duration): Distance {
        // For example, 5 m/s over 60 s gives 0.3 km, which is passed on as 300000 after scaling by
        // one million and truncating.
        val kilometers = metersPerSecond * duration.toDouble(DurationUnit.SECONDS) / 1_000
        return Distance((kilometers * 1_000_000).toLong())
    }

    override fun toString(): String {
        return "Speed(metersPerSecond=$metersPerSecond)"
    }

}

fun Number.fromKilometersPerHour(): Speed {
    return Speed(toDouble() / 3.6)
}

fun Number.fromMetersPerSecond(): Speed {
    return Speed(toDouble())
}

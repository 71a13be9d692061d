/*
 * Wraps a wattage as a comparable value, derives an estimated Speed from it and offers scaling.
 * Number.toPower builds one from any numeric type.
 */
package cc.join

import kotlin.math.pow

class Power(val watts: Double) : Comparable<Power> {

    val wholeWatts = watts.toInt()

    // Speed estimated from power by a cube-root relation
    val speed: Speed = (1.0 / (2.8 / watts).pow(1.0 / 3.0)).fromMetersPerSecond()

    override fun compareTo(other: Power): Int {
        return watts.compareTo(other.watts)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Power) return false

        return watts.compareTo(other.watts) == 0
    }

    operator fun times(factor: Double): Power {
        return Power(watts * factor)
    }

    fun scaleBy(bias: Bias): Power {
        return Power(watts * bias.value / 100.0)
    }

    override fun hashCode(): Int {
        return watts.hashCode()
    }

    override fun toString(): String {
        return "Power(watts=$watts)"
    }

}

fun Number.toPower(): Power {
    return Power(toDouble())
}

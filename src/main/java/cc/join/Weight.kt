/*
 * Represents a weight stored as whole grams and works out its kilogram, ounce and pound figures
 * once, at construction; equality and hashing use grams alone.
 */
package cc.join

import kotlin.math.roundToLong

class Weight internal constructor(private val grams: Long) {
    /**
     * Integer division truncates, so 1999 g gives 1 kg.
     */
    val wholeKilograms: Long = grams / 1000
    val ounces: Long = (grams * 0.035274).roundToLong()
    /**
     * Built from rounded ounces, so 1000 g gives 35 oz and then 2 lb, while poundsExact gives
     * about 2.2.
     */
    val pounds: Long = ounces / 16
    val kilogramsExact: Double = grams / 1000.0
    val poundsExact: Double = grams.times(0.00220462)

    operator fun plus(other: Weight) = Weight(grams + other.grams)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Weight) return false
        return grams == other.grams
    }

    inline fun <T> withPoundsAndOunces(action: (Long, Long) -> T): T =
        action(ounces / 16, ounces % 16)

    override fun hashCode() = grams.hashCode()
    override fun toString() = "Weight(grams=$grams)"
}

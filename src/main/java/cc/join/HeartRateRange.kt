/*
 * A closed heart-rate range whose equality and 31-based hash depend only on its two ends, so equal
 * ranges hash alike. It prints as the two bpm values joined by two dots, such as 60..150bpm.
 */
package cc.join

class HeartRateRange(override val start: HeartRate, override val endInclusive: HeartRate) : ClosedRange<HeartRate> {
    override fun hashCode(): Int {
        var result = start.hashCode()
        result = 31 * result + endInclusive.hashCode()
        return result
    }

    override fun toString(): String = "${start.value}..${endInclusive.value}bpm"
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeartRateRange) return false

        if (start != other.start) return false
        if (endInclusive != other.endInclusive) return false

        return true
    }
}

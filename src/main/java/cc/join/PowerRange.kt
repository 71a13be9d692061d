/*
 * Closed range of Power values. Its contains and isEmpty come from ClosedRange and rely on Power's
 * compareTo over watts.
 */
package cc.join

class PowerRange(override val start: Power, override val endInclusive: Power) :
    ClosedRange<Power> {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PowerRange) return false

        if (start != other.start) return false
        if (endInclusive != other.endInclusive) return false

        return true
    }

    override fun hashCode(): Int {
        var result = start.hashCode()
        result = 31 * result + endInclusive.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints truncated whole watts, so a range from 150.7 W to 250.2 W shows as "150..250w".
        return "${start.wholeWatts}..${endInclusive.wholeWatts}w"
    }

}

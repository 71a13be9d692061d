/*
 * Value holder for a period with optional start and end dates. Equality and hashing go field by
 * field, so two instances with the same dates are interchangeable as map keys.
 */
package cc.join

import java.time.LocalDate

class MenstrualPeriod(val startDate: LocalDate?, val endDate: LocalDate?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MenstrualPeriod) return false

        if (startDate != other.startDate) return false
        if (endDate != other.endDate) return false

        return true
    }

    override fun hashCode(): Int {
        // A null date adds 0 to the hash, so two instances with both dates null share a hash.
        var result = startDate?.hashCode() ?: 0
        result = 31 * result + (endDate?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MenstrualPeriod(startDate=$startDate, endDate=$endDate)"
    }

}

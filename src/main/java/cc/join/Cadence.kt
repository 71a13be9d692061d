/*
 * Wraps a cadence in revolutions per minute, which is compared, added and subtracted by that value
 * with no clamping.
 */
package cc.join

data class Cadence(val rpm: Double) : Comparable<Cadence> {
    override operator fun compareTo(other: Cadence) = rpm.compareTo(other.rpm)
    operator fun plus(other: Cadence) = Cadence(rpm + other.rpm)
    operator fun minus(other: Cadence) = Cadence(rpm - other.rpm)
}

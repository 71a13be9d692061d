/*
 * Describes one timed step of a workout block: optional heart rate, power and cadence targets,
 * their text descriptions, a zone and a resistance type. Equality, hashing and printing cover all
 * ten constructor properties, including the two private relative descriptions. As a result,
 * intervals that differ only in those texts are unequal even though callers cannot read them.
 */
package cc.join

import kotlin.time.Duration

class WorkoutInterval(
    val duration: Duration,
    val targetHeartRate: HeartRate?,
    val targetPower: Power?,
    private val relativeHeartRateDescription: String?,
    private val relativePowerDescription: String?,
    val absoluteHeartRateDescription: String?,
    val absolutePowerDescription: String?,
    val zone: WorkoutZone,
    val cadence: Cadence?,
    val resistanceType: ResistanceType,
) {
    /**
     * Names a kind of interval; each constant carries a text label.
     */
    enum class Tag(val label: String) {
        WALK("walking"),
        UNKNOWN("unknown"),
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorkoutInterval) return false

        // Duration compares by length, so an interval built with 60 seconds equals one built with
        // 1 minute when every other field matches.
        if (duration != other.duration) return false
        if (targetHeartRate != other.targetHeartRate) return false
        if (targetPower != other.targetPower) return false
        if (relativeHeartRateDescription != other.relativeHeartRateDescription) return false
        if (relativePowerDescription != other.relativePowerDescription) return false
        if (absoluteHeartRateDescription != other.absoluteHeartRateDescription) return false
        if (absolutePowerDescription != other.absolutePowerDescription) return false
        if (zone != other.zone) return false
        if (cadence != other.cadence) return false
        if (resistanceType != other.resistanceType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = duration.hashCode()
        // Each nullable target, description or cadence hashes as 0 when null, which keeps the hash
        // consistent with equals, where null matches only null.
        result = 31 * result + (targetHeartRate?.hashCode() ?: 0)
        result = 31 * result + (targetPower?.hashCode() ?: 0)
        result = 31 * result + (relativeHeartRateDescription?.hashCode() ?: 0)
        result = 31 * result + (relativePowerDescription?.hashCode() ?: 0)
        result = 31 * result + (absoluteHeartRateDescription?.hashCode() ?: 0)
        result = 31 * result + (absolutePowerDescription?.hashCode() ?: 0)
        result = 31 * result + zone.hashCode()
        result = 31 * result + (cadence?.hashCode() ?: 0)
        result = 31 * result + resistanceType.hashCode()
        return result
    }

    /**
     * The output includes the private relative descriptions, which are otherwise not readable
     * outside the class.
     */
    override fun toString(): String = "WorkoutInterval(duration=$duration" +
        ", targetHeartRate=$targetHeartRate" +
        ", targetPower=$targetPower" +
        ", relativeHeartRateDescription=$relativeHeartRateDescription" +
        ", relativePowerDescription=$relativePowerDescription" +
        ", absoluteHeartRateDescription=$absoluteHeartRateDescription" +
        ", absolutePowerDescription=$absolutePowerDescription" +
        ", zone=$zone" +
        ", cadence=$cadence" +
        ", resistanceType=$resistanceType" +
        ")"
}

/*
 * Holds a required training readiness value with an optional recovery score and soreness, and
 * compares, hashes and prints instances by value across all three fields.
 */
package cc.join

class TrainingReadinessDetails(
    val recoveryScore: RecoveryScore?,
    val soreness: Soreness?,
    val trainingReadiness: TrainingReadiness,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrainingReadinessDetails) return false

        if (recoveryScore != other.recoveryScore) return false
        if (soreness != other.soreness) return false
        if (trainingReadiness != other.trainingReadiness) return false

        return true
    }

    override fun hashCode(): Int {
        // A missing recovery score or soreness hashes as 0, so instances that are both null there
        // and have equal readiness hash alike, matching equals.
        var result = recoveryScore?.hashCode() ?: 0
        result = 31 * result + (soreness?.hashCode() ?: 0)
        result = 31 * result + trainingReadiness.hashCode()
        return result
    }

    override fun toString(): String =
        "TrainingReadinessDetails(recoveryScore=$recoveryScore, soreness=$soreness, trainingReadiness=$trainingReadiness)"
}

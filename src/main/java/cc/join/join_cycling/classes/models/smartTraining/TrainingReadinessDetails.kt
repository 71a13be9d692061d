/*
 * Bundles recovery, recovery score, soreness and training readiness, with getters for all of them
 * except recovery. Equality, hash and text form cover all four fields, and only trainingReadiness
 * must be non-null.
 */
package cc.join.join_cycling.classes.models.smartTraining

import cc.join.Recovery
import cc.join.RecoveryScore
import cc.join.Soreness
import cc.join.TrainingReadiness

class TrainingReadinessDetails(
    private val recovery: Recovery?,
    private val recoveryScore: RecoveryScore?,
    private val soreness: Soreness?,
    private val trainingReadiness: TrainingReadiness
)
{
    fun getRecoveryScore(): RecoveryScore?
    {
        return recoveryScore
    }

    fun getSoreness(): Soreness?
    {
        return soreness
    }

    fun getTrainingReadiness(): TrainingReadiness
    {
        return trainingReadiness
    }

    override fun equals(other: Any?): Boolean
    {
        if (this === other)
        {
            return true
        }

        if (other !is TrainingReadinessDetails)
        {
            return false
        }

        // Each field is compared with ==, which calls equals for non-null values and treats two
        // nulls as equal.
        if (recovery != other.recovery)
        {
            return false
        }

        if (recoveryScore != other.recoveryScore)
        {
            return false
        }

        if (soreness != other.soreness)
        {
            return false
        }

        return trainingReadiness == other.trainingReadiness
    }

    override fun hashCode(): Int
    {
        // hashCode on a nullable value gives 0 for null, so field hashes r, s, o, t combine as
        // ((r*31+s)*31+o)*31+t, with any null field counting as 0.
        var result = recovery.hashCode()
        result = 31 * result + recoveryScore.hashCode()
        result = 31 * result + soreness.hashCode()
        result = 31 * result + trainingReadiness.hashCode()

        return result
    }

    override fun toString(): String
    {
        // The text form lists all four fields, recovery included, even though recovery has no
        // getter.
        return "TrainingReadinessDetails(recovery=$recovery, "
            .plus("recoveryScore=$recoveryScore, ")
            .plus("soreness=$soreness, ")
            .plus("trainingReadiness=$trainingReadiness)")
    }
}

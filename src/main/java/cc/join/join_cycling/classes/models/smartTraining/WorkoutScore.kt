/*
 * Wraps a workout's total score from the "total" JSON key. Equality, hash and text form all come
 * from that one integer.
 */
package cc.join.join_cycling.classes.models.smartTraining

import com.google.gson.annotations.SerializedName

class WorkoutScore(@SerializedName("total")
private val total: Int
)
{
    fun getTotal(): Int
    {
        return total
    }

    override fun equals(other: Any?): Boolean
    {
        if (this === other)
        {
            return true
        }

        return other is WorkoutScore && total == other.total
    }

    override fun hashCode(): Int
    {
        // The total serves directly as the hash, so equal totals always hash alike; for example,
        // 75 hashes to 75.
        return total
    }

    override fun toString(): String
    {
        return "WorkoutScore(total=$total)"
    }
}

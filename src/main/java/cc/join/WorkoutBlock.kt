/*
 * Groups an ordered list of intervals with a repetition count, and compares, hashes and prints
 * instances by value over both fields.
 */
package cc.join

class WorkoutBlock(
    val intervals: List<WorkoutInterval>,
    val numRepetitions: Int,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorkoutBlock) return false

        // Order matters here: the same intervals in a different order make two blocks unequal.
        if (intervals != other.intervals) return false
        if (numRepetitions != other.numRepetitions) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines both fields in the order equals checks them.
        var result = intervals.hashCode()
        result = 31 * result + numRepetitions.hashCode()
        return result
    }

    override fun toString(): String = "WorkoutBlock(intervals=$intervals, numRepetitions=$numRepetitions)"
}

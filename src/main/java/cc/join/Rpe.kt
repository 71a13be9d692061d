/*
 * Integer effort rating that orders by its value and maps itself to a WorkoutZone when it is
 * built.
 */
package cc.join

class Rpe(val value: Int) : Comparable<Rpe> {

    /**
     * For example, 8 falls in Tempo. Values outside 0..10, including the -1 used by none, fall
     * back to Recovery.
     */
    val zone: WorkoutZone = when (value) {
        0, 1, 2, 3 -> WorkoutZone.Recovery
        4, 5, 6 -> WorkoutZone.Endurance
        7, 8 -> WorkoutZone.Tempo
        9 -> WorkoutZone.Threshold
        10 -> WorkoutZone.Vo2Max
        else -> WorkoutZone.Recovery
    }

    override fun compareTo(other: Rpe): Int {
        return value.compareTo(other.value)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Rpe) return false

        return value == other.value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return "Rpe(value=$value)"
    }

    companion object {

        val none = Rpe(-1)

    }
}

package cc.join

/** Backend id of a workout; a plain integer on the wire and in paths. */
data class WorkoutId(val value: Int)

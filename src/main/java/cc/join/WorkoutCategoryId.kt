package cc.join

/** Backend id of a workout category; a plain integer on the wire and in paths. */
data class WorkoutCategoryId(val value: Int)

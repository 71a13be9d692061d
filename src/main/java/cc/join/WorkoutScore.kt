package cc.join

/** How well a workout was executed, 0 to 100 (shown divided by ten, 98 as 9.8). */
data class WorkoutScore(val value: Int)

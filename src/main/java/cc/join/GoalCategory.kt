package cc.join

/** Goal category as the backend names it; kept as the raw string. */
data class GoalCategory(val value: String)

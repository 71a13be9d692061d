package cc.join

/** Backend id of a goal, a plain integer on the wire. */
data class GoalId(val value: Int)

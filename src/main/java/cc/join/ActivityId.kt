package cc.join

/** Id of a confirmed activity, a plain integer on the wire. */
data class ActivityId(val value: Int)

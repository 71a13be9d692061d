package cc.join

/** Backend id of a training feedback; a plain integer on the wire and in paths. */
data class FeedbackId(val value: Int)

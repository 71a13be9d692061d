package cc.join

/** Id of a training history entry, a string on the wire and in paths. */
data class TrainingDetailId(val value: String)

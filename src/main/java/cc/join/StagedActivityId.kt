package cc.join

/** Id of an uploaded activity that still waits for confirmation. */
data class StagedActivityId(val value: Int)

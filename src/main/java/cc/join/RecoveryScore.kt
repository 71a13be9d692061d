package cc.join

/** Self-reported recovery, 0 to 100. */
data class RecoveryScore(val value: Int)

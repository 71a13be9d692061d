@file:JvmName("HeartRateKt")

package cc.join

/**
 * Converts with toInt, so 72.9 becomes 72 bpm.
 */
val Number.heartBeats get() = HeartRate(this.toInt())

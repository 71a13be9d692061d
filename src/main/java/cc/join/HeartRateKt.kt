/*
 * Converts any number to a HeartRate, dropping fractions through toInt, without clamping.
 */
@file:JvmName("HeartRateKt")

package cc.join

fun Number.toHeartRate() = HeartRate(this.toInt())

/*
 * Converts any number to a Cadence, taking it as a Double rpm.
 */
@file:JvmName("CadenceKt")

package cc.join

fun Number.toCadence() = Cadence(this.toDouble())

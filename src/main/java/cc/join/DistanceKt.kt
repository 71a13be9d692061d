/*
 * Builds a Distance from any number in a given unit by scaling it to millimeters and truncating
 * toward zero, so 1.9999 meters becomes 1999 mm. The millimeters property truncates its input
 * directly.
 */
@file:JvmName("DistanceKt")

package cc.join

val Number.centimeters get() = Distance((this.toDouble() * 10).toLong())
val Number.feet get() = Distance((this.toDouble() * 304.8).toLong())
val Number.inches get() = Distance((this.toDouble() * 25.4).toLong())
val Number.kilometers get() = Distance((this.toDouble() * 1000000).toLong())
val Number.meters get() = Distance((this.toDouble() * 1000).toLong())
val Number.miles get() = Distance((this.toDouble() * 1609340).toLong())
val Number.millimeters get() = Distance(this.toLong())

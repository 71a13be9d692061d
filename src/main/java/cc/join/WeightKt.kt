/*
 * Converts any number of kilograms, pounds or ounces to a Weight, truncating toward zero to whole
 * grams, so 1.5.pounds gives 680 g.
 */
@file:JvmName("WeightKt")

package cc.join

val Number.kilograms: Weight get() = Weight(toDouble().times(1000).toLong())
val Number.pounds: Weight get() = Weight(toDouble().times(453.592).toLong())
val Number.ounces: Weight get() = Weight(toDouble().times(28.3495).toLong())

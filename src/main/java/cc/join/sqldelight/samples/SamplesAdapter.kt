/*
 * Builds the samples table adapter. Both offset columns use milliseconds. Cadence and power are
 * stored as REAL values, and heart rate as an integer. Each decode goes through the shared
 * toCadence, toPower and toHeartRate conversions.
 */
package cc.join.sqldelight.samples

import app.cash.sqldelight.ColumnAdapter
import cc.join.Cadence
import cc.join.HeartRate
import cc.join.Power
import cc.join.samples.Samples
import cc.join.sqldelight.adapters.DurationLongColumnAdapter
import cc.join.toCadence
import cc.join.toHeartRate
import cc.join.toPower

fun samplesAdapter(): Samples.Adapter =
    Samples.Adapter(
        offsetAdapter = DurationLongColumnAdapter,
        workoutOffsetAdapter = DurationLongColumnAdapter,
        cadenceAdapter = object : ColumnAdapter<Cadence, Double> {
            override fun decode(databaseValue: Double): Cadence = databaseValue.toCadence()

            // rpm is widened to Double to suit the REAL column.
            override fun encode(value: Cadence): Double = value.rpm.toDouble()
        },
        powerAdapter = object : ColumnAdapter<Power, Double> {
            override fun decode(databaseValue: Double): Power = databaseValue.toPower()

            override fun encode(value: Power): Double = value.watts
        },
        heartRateAdapter = object : ColumnAdapter<HeartRate, Long> {
            // Heart rate is written by widening its value to Long and read back through
            // toHeartRate().
            override fun decode(databaseValue: Long): HeartRate = databaseValue.toHeartRate()

            override fun encode(value: HeartRate): Long = value.value.toLong()
        },
    )

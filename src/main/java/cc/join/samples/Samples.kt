/*
 * One stored sample: two offsets that are never null and three readings that may be.
 */
package cc.join.samples

import app.cash.sqldelight.ColumnAdapter
import cc.join.Cadence
import cc.join.HeartRate
import cc.join.Power
import kotlin.time.Duration

data class Samples(
    val offset: Duration,
    val workoutOffset: Duration,
    val cadence: Cadence?,
    val power: Power?,
    val heartRate: HeartRate?
) {
    /**
     * Maps each field to its column: Long for offsets and heart rate, Double for cadence and
     * power.
     */
    class Adapter(
        val offsetAdapter: ColumnAdapter<Duration, Long>,
        val workoutOffsetAdapter: ColumnAdapter<Duration, Long>,
        val cadenceAdapter: ColumnAdapter<Cadence, Double>,
        val powerAdapter: ColumnAdapter<Power, Double>,
        val heartRateAdapter: ColumnAdapter<HeartRate, Long>,
    )
}

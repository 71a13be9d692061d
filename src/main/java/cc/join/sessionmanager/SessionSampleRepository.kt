/*
 * Contract for persisting samples taken during a session; each Sample holds two time offsets and
 * optional cadence, power and heart rate.
 */
package cc.join.sessionmanager

import cc.join.Cadence
import cc.join.HeartRate
import cc.join.Power
import kotlin.time.Duration

interface SessionSampleRepository {
    data class Sample(
        val offset: Duration,
        val workoutOffset: Duration,
        val cadence: Cadence?,
        val power: Power?,
        val heartRate: HeartRate?
    )

    suspend fun saveSample(sample: Sample)
}

/*
 * Saves session samples, each holding two offsets with cadence, power and heart rate, to a SQL
 * table and reads them back as SessionSampleRepository.Sample values. Each call runs its query
 * through executeInDefault on the deferred SamplesQueries.
 */
package cc.join.workoutplayer.recording

import cc.join.samples.SamplesQueries
import cc.join.sessionmanager.SessionSampleRepository
import cc.join.sqldelight.Deferred

class SqlSessionSampleRepository(
    private val samplesQueries: Deferred<SamplesQueries>
) : SessionSampleRepository {

    suspend fun clear() {
        samplesQueries.executeInDefault { it.clear() }
    }

    override suspend fun saveSample(sample: SessionSampleRepository.Sample): Unit =
        samplesQueries.executeInDefault { it.insert(sample.offset, sample.workoutOffset, sample.cadence, sample.power, sample.heartRate) }

    suspend fun get(): List<SessionSampleRepository.Sample> =
        samplesQueries
            .executeInDefault { it.getSamples() }
            .executeAsList()
            .map {
                // Each row is copied field by field back into a Sample, the reverse of saveSample.
                SessionSampleRepository.Sample(offset = it.offset, workoutOffset = it.workoutOffset, cadence = it.cadence, power = it.power, heartRate = it.heartRate)
            }
}

package cc.join.workoutplayer.recording

import cc.join.samples.SamplesQueries
import cc.join.sessionmanager.SessionSampleRepository
import cc.join.sqldelight.Deferred

class SqlSessionSampleRepository(
    private val samplesQueries: Deferred<SamplesQueries>
) : SessionSampleRepository {

    suspend fun clear() {
        samplesQueries.executeInDefault { clear() }
    }

    override suspend fun store(sample: SessionSampleRepository.Sample): Unit =
        samplesQueries.executeInDefault { insert(sample.offset, sample.workoutOffset, sample.cadence, sample.power, sample.heartRate) }

    suspend fun get(): List<SessionSampleRepository.Sample> =
        samplesQueries
            .executeInDefault { samples }
            .executeAsList()
            .map {
                // Named arguments keep each column on its matching field.
                SessionSampleRepository.Sample(offset = it.offset, workoutOffset = it.workoutOffset, cadence = it.cadence, power = it.power, heartRate = it.heartRate)
            }
}

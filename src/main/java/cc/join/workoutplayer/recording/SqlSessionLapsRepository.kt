package cc.join.workoutplayer.recording

import cc.join.laps.LapsQueries
import cc.join.sessionmanager.SessionLapsRecorder
import cc.join.sqldelight.Deferred
import kotlin.time.Duration

class SqlSessionLapsRepository(
    private val lapsQueries: Deferred<LapsQueries>
) : SessionLapsRecorder {

    suspend fun clear() {
        lapsQueries.executeInDefault { clear() }
    }

    suspend fun get(): List<Duration> =
        lapsQueries.executeInDefault { laps }.executeAsList()

    /**
     * Laps are written as raw Long values, while get() returns them as Duration straight from the
     * laps query.
     */
    override suspend fun recordLap(lap: Long): Unit =
        lapsQueries.executeInDefault { add(lap) }
}

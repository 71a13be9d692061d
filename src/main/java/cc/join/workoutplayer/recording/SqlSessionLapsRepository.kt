/*
 * Appends lap durations to a SQL table and reads them back. Each call runs through
 * executeInDefault, and clear and get sit beside the SessionLapsRecorder contract.
 */
package cc.join.workoutplayer.recording

import cc.join.laps.LapsQueries
import cc.join.sessionmanager.SessionLapsRecorder
import cc.join.sqldelight.Deferred
import kotlin.time.Duration

class SqlSessionLapsRepository(
    private val lapsQueries: Deferred<LapsQueries>
) : SessionLapsRecorder {

    suspend fun clear() {
        lapsQueries.executeInDefault { it.clear() }
    }

    suspend fun get(): List<Duration> =
        lapsQueries.executeInDefault { it.getLaps() }.executeAsList()

    override suspend fun recordLap(lap: Duration): Unit =
        lapsQueries.executeInDefault { it.add(lap) }
}

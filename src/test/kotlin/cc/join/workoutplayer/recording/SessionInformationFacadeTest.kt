/*
 * Runs SessionInformationFacade against a real SQLDelight database on Robolectric. It records a
 * session, reads it back through the facade and the ongoing-workout query, then checks that finish
 * freezes the row and clear empties everything.
 */
package cc.join.workoutplayer.recording

import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import cc.join.DeviceId
import cc.join.toHeartRate
import cc.join.Power
import cc.join.SessionDevice
import cc.join.SessionDeviceType
import cc.join.WorkoutId
import cc.join.sessionmanager.SessionSampleRepository.Sample
import cc.join.sqldelight.JoinDatabaseFactory
import cc.join.sqldelight.SqlDriverFactory
import cc.join.sqldelight.ongoingWorkoutQueries
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionInformationFacadeTest {
    /**
     * A null database name makes the Android SQLite driver use an in-memory database, so every
     * test instance starts empty. The AfterVersion callbacks are ignored.
     */
    private val database = JoinDatabaseFactory.create(object : SqlDriverFactory {
        override fun createDriver(schema: SqlSchema<QueryResult.Value<Unit>>, vararg callbacks: AfterVersion) =
            AndroidSqliteDriver(schema, ApplicationProvider.getApplicationContext(), null)
    })
    /**
     * The supplier always returns workout 42, which is what the stored row must show.
     */
    private val facade = SessionInformationFacade.create(database) { WorkoutId(42) }

    @Test
    fun recordsResumesFinishesAndClears() = runBlocking {
        facade.recordStartTime()
        facade.recordOngoingWorkout(90.seconds, 30.seconds, 2)
        facade.saveSample(Sample(1.seconds, 2.seconds, null, Power(210.0), 140.toHeartRate()))
        facade.recordLap(60.seconds)
        facade.recordDevice(SessionDevice(DeviceId("d1"), "Trainer", SessionDeviceType.Power))

        // executeAsOne fails unless exactly one ongoing-workout row exists.
        val stored = database.ongoingWorkoutQueries().executeInDefault { it.get().executeAsOne() }
        assertEquals(WorkoutId(42), stored.workoutId)
        assertEquals(90.seconds, stored.totalElapsedDuration)
        assertEquals(30.seconds, stored.currentIntervalPosition)
        assertEquals(2L, stored.currentIntervalIndex)
        assertEquals(listOf(Sample(1.seconds, 2.seconds, null, Power(210.0), 140.toHeartRate())), facade.getSamples())
        assertEquals(listOf(60.seconds), facade.getLaps())
        assertEquals("Trainer", facade.getDevices().single().name)

        facade.finish()
        // This write comes after finish, so the row must keep its 90 s total instead of taking 120
        // s.
        facade.recordOngoingWorkout(120.seconds, 0.seconds, 3)
        val finished = database.ongoingWorkoutQueries().executeInDefault { it.get().executeAsOne() }
        assertTrue(finished.isFinished)
        assertEquals(90.seconds, finished.totalElapsedDuration)

        facade.clear()
        assertTrue(facade.getSamples().isEmpty() && facade.getLaps().isEmpty() && facade.getDevices().isEmpty())
        // After clear, the ongoing-workout row is gone, as well as the samples, laps and devices.
        assertEquals(null, database.ongoingWorkoutQueries().executeInDefault { it.get().executeAsOneOrNull() })
    }
}

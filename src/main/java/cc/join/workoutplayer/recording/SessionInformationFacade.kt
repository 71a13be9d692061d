/*
 * Puts four SQL-backed repositories behind one object that the workout player records through.
 * Sample, device and lap recording go straight to their repositories through Kotlin interface
 * delegation. Start time, ongoing progress, finish and clearing are written by hand, and most of
 * them go to the ongoing-workout repository. The getters read stored data back from the same
 * repositories. The companion create builds every repository from one deferred database.
 */
package cc.join.workoutplayer.recording

import cc.join.WorkoutId
import cc.join.sessionmanager.OngoingWorkoutRecorder
import cc.join.sessionmanager.SessionFinishRecorder
import cc.join.sessionmanager.SessionLapsRecorder
import cc.join.sessionmanager.SessionSampleRepository
import cc.join.sessionmanager.SessionStartTimeRecorder
import cc.join.sqldelight.Deferred
import cc.join.sqldelight.JoinDatabase
import cc.join.sqldelight.devicesQueries
import cc.join.sqldelight.lapsQueries
import cc.join.sqldelight.ongoingWorkoutQueries
import cc.join.sqldelight.samplesQueries
import cc.join.workoutplayer.compose.devices.SessionDevicesRecorder
import cc.join.workoutplayer.compose.summary.PersistedDataClearer
import java.time.Instant
import java.time.LocalDateTime
import kotlin.time.Duration

/**
 * The interfaces after "by" get their members forwarded to the named repository with no code here;
 * the four interfaces without "by" are implemented in this class.
 */
class SessionInformationFacade(
    private val sqlSessionSampleRepository: SqlSessionSampleRepository,
    private val sqlSessionLapsRepository: SqlSessionLapsRepository,
    private val sqlSessionDevicesRepository: SqlSessionDevicesRepository,
    private val sqlOngoingWorkoutRepository: SqlOngoingWorkoutRepository,
    private val workoutIdProvider: () -> WorkoutId,
) : SessionSampleRepository by sqlSessionSampleRepository,
    SessionDevicesRecorder by sqlSessionDevicesRepository,
    SessionLapsRecorder by sqlSessionLapsRepository,
    SessionStartTimeRecorder,
    PersistedDataClearer,
    OngoingWorkoutRecorder,
    SessionFinishRecorder {

    suspend fun getDevices() = sqlSessionDevicesRepository.get()
    suspend fun getLaps() = sqlSessionLapsRepository.get()
    suspend fun getSamples() = sqlSessionSampleRepository.get()
    suspend fun getStartTime(): Pair<Instant, LocalDateTime> = sqlOngoingWorkoutRepository.getStartTime()

    /**
     * The workout id is asked for when this runs, not at construction, so each start stores
     * whatever the provider returns at that moment. The two separate now() calls store an absolute
     * instant and a wall-clock time in the system default zone, and these can differ by the time
     * between the calls.
     */
    override suspend fun recordStartTime() {
        val id = workoutIdProvider()
        val instant = Instant.now()
        val localDateTime = LocalDateTime.now()

        sqlOngoingWorkoutRepository.recordStart(
            workoutId = id,
            startInstant = instant,
            startLocalDateTime = localDateTime,
        )
    }

    /**
     * The stores are cleared one after another, each awaited before the next; if one clear throws,
     * the stores after it keep their data.
     */
    override suspend fun clear() {
        sqlSessionSampleRepository.clear()
        sqlOngoingWorkoutRepository.clear()
        sqlSessionLapsRepository.clear()
        sqlSessionDevicesRepository.clear()
    }

    override suspend fun recordOngoingWorkout(
        totalElapsedDuration: Duration,
        currentIntervalPosition: Duration,
        currentIntervalIndex: Int,
    ) = sqlOngoingWorkoutRepository.recordOngoingWorkout(
        totalElapsedDuration = totalElapsedDuration,
        currentIntervalPosition = currentIntervalPosition,
        currentIntervalIndex = currentIntervalIndex,
    )

    /**
     * Only the ongoing-workout record is marked; samples, laps and devices stay stored until clear
     * runs.
     */
    override suspend fun finish() {
        sqlOngoingWorkoutRepository.recordFinish()
    }

    companion object {
        /**
         * Every repository gets its query set from the same deferred database; create is not
         * suspending, so it builds the objects without waiting for the database.
         */
        fun create(
            database: Deferred<JoinDatabase>,
            workoutIdProvider: () -> WorkoutId,
        ): SessionInformationFacade {
            val samplesRepository = SqlSessionSampleRepository(database.samplesQueries())
            val lapsRepository = SqlSessionLapsRepository(database.lapsQueries())
            val devicesRepository = SqlSessionDevicesRepository(database.devicesQueries())
            val ongoingWorkoutRepository =
                SqlOngoingWorkoutRepository(database.ongoingWorkoutQueries())
            return SessionInformationFacade(
                sqlSessionSampleRepository = samplesRepository,
                sqlSessionLapsRepository = lapsRepository,
                sqlSessionDevicesRepository = devicesRepository,
                sqlOngoingWorkoutRepository = ongoingWorkoutRepository,
                workoutIdProvider = workoutIdProvider,
            )
        }
    }
}

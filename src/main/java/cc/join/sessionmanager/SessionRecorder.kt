/*
 * Records a running workout session into several recorders. start records the start time, then
 * launches four child coroutines under one job: laps on interval changes while Active, a
 * once-per-second ongoing-workout snapshot, a finish record on the first Finished status, and
 * once-per-second samples. Samples pair workout timing with the latest device readings, which
 * listener callbacks feed into a StateFlow so a sample reads them without waiting. A later start
 * replaces and cancels the earlier job.
 */
package cc.join.sessionmanager

import cc.join.Cadence
import cc.join.Cancellable
import cc.join.HeartRate
import cc.join.Power
import cc.join.Speed
import cc.join.logging.logger

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.runningReduce
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SessionRecorder(
    private val deviceDataProvider: SessionDeviceDataProvider,
    private val ongoingWorkoutFlow: Flow<OngoingWorkout>,
    private val sessionStatusFlow: Flow<SessionStatus>,
    private val sessionSampleRepository: SessionSampleRepository,
    private val sessionStartTimeRecorder: SessionStartTimeRecorder,
    private val sessionLapsRecorder: SessionLapsRecorder,
    private val ongoingWorkoutRecorder: OngoingWorkoutRecorder,
    private val sessionFinishRecorder: SessionFinishRecorder
) {
    /**
     * Latest reading per sensor; null until the provider reports a value, or when it reports null.
     */
    private data class DeviceData(
        val cadence: Cadence?,
        val heartRate: HeartRate?,
        val power: Power?,
        val speed: Speed?
    )

    /**
     * Job of the most recent start; setCurrentJob cancels and replaces it.
     */
    private var currentJob: Job? = null

    fun start(scope: CoroutineScope): Cancellable {
        // All four async blocks are children of this job, so cancelling it stops every collector
        // and the device subscription.
        setCurrentJob(scope.launch {
            sessionStartTimeRecorder.recordStartTime()

            // Launch our flows concurrently
            async { recordLapsForIntervalChanges() }.start()
            async { recordOngoingWorkout() }.start()
            async { recordFinish() }.start()
            async {
                // The state flow is started in this child's scope, so the device subscription
                // lasts until this child is cancelled.
                val dataFlow = dataStateFlow(this)

                recordSamples(dataFlow)
            }.start()
        })

        // currentJob is read when cancel is invoked, so this cancels whichever job is current
        // then, possibly one from a later start.
        return Cancellable { currentJob?.cancel() }
    }

    private suspend fun recordSamples(dataFlow: StateFlow<DeviceData>) {
        // Keyed on whole seconds: elapsed 3.2s then 3.9s both map to 3, so only the first saves;
        // 4.1s saves again. dataFlow.value is a non-suspending snapshot, all nulls before any
        // reading arrives.
        ongoingWorkoutFlow.distinctUntilChangedBy { it.elapsed.inWholeSeconds }.collect { workout ->
            val data = dataFlow.value

            saveSample(
                workout.elapsed,
                workout.getWorkoutOffset(),
                data.cadence,
                data.power,
                data.heartRate
            )
        }
    }

    // Truncates the duration to whole seconds
    private fun toSeconds(value: Duration): Duration = value.inWholeSeconds.toDuration(DurationUnit.SECONDS)

    // Calls block with each pair of consecutive values
    private suspend fun <T> Flow<T>.collectCurrentAndPreviousValue(block: suspend (T, T) -> Unit) {
        // runningReduce passes the first value through without calling block, then calls
        // block(previous, current) for each later value and keeps current as the accumulator;
        // collect() drives it.
        this.runningReduce { previous, current -> block(previous, current); current }.collect()
    }

    private suspend fun recordLapsForIntervalChanges() {
        // combine emits when either flow emits, once both have emitted at least once.
        sessionStatusFlow.combine(ongoingWorkoutFlow) { status, workout -> status to workout }
            .collectCurrentAndPreviousValue { (_, previousWorkout), (currentStatus, currentWorkout) ->
                if (previousWorkout.intervalIndex != currentWorkout.intervalIndex && currentStatus === SessionStatus.Active) {
                    // Example: index goes 0 to 1 at elapsed 61.7s while Active, so a lap is
                    // recorded at 61s.
                    sessionLapsRecorder.recordLap(toSeconds(currentWorkout.elapsed))
                }
            }
    }

    private suspend fun recordOngoingWorkout() {
        // elapsed is truncated to seconds but intervalElapsed is passed unchanged.
        ongoingWorkoutFlow.distinctUntilChangedBy { it.elapsed.inWholeSeconds }.collect { workout ->
            ongoingWorkoutRecorder.recordOngoingWorkout(
                toSeconds(workout.elapsed),
                workout.intervalElapsed,
                workout.intervalIndex
            )
        }
    }

    /**
     * Both durations are truncated, e.g. an offset of 1.9s is stored as 1s.
     */
    private suspend fun saveSample(workoutElapsed: Duration, workoutOffset: Duration, cadence: Cadence?, power: Power?, heartRate: HeartRate?) {
        sessionSampleRepository.saveSample(
            SessionSampleRepository.Sample(
                toSeconds(workoutElapsed),
                toSeconds(workoutOffset),
                cadence,
                power,
                heartRate
            )
        )
    }

    private suspend fun recordFinish() {
        // Suspends until the first Finished status, then stops collecting, so finish runs at most
        // once per start.
        sessionStatusFlow.first { it === SessionStatus.Finished }
        sessionFinishRecorder.finish()
    }

    private fun setCurrentJob(job: Job) {
        // The new job is already launched when this runs, so the old one is cancelled after the
        // new one begins.
        if (currentJob != null) {
            logger.logDebug("SessionRecorder", "Cancelling existing job")

            currentJob?.cancel()
        }

        currentJob = job
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun dataStateFlow(scope: CoroutineScope): StateFlow<DeviceData> {
        // Each callback updates one local and sends a snapshot of all four values. stateIn with
        // Eagerly subscribes immediately and keeps only the newest snapshot.
        return callbackFlow<DeviceData> {
            var cadence: Cadence? = null
            var power: Power? = null
            var heartRate: HeartRate? = null
            var speed: Speed? = null

            fun emitDeviceData() {
                trySend(DeviceData(cadence, heartRate, power, speed))
            }

            val cancellable = deviceDataProvider.subscribe(object : SessionDeviceDataProvider.Listener {
                override fun onCadence(value: Cadence?) {
                    cadence = value
                    emitDeviceData()
                }

                override fun onHeartRate(value: HeartRate?) {
                    heartRate = value
                    emitDeviceData()
                }

                override fun onPower(value: Power?) {
                    power = value
                    emitDeviceData()
                }

                override fun onSpeed(value: Speed?) {
                    speed = value
                    emitDeviceData()
                }

            })

            // Keeps the producer alive until collection is cancelled, then ends the device
            // subscription.
            awaitClose { cancellable.cancel() }
        }.stateIn(
            scope,
            SharingStarted.Eagerly,
            DeviceData(null, null, null, null)
        )
    }
}

/*
 * Tests SessionResistanceController, which turns the settings flows, the bias, the session status
 * and the current interval into erg or sim commands for a recorded fake ResistanceController. A
 * second test drives IntervalResistanceController directly with real time. The run helper starts
 * the controller on an unconfined runBlocking scope and changes one flow per step. It yields after
 * each step so the controller's collectors react before the next change, then cancels the
 * controller so runBlocking can return.
 */
package cc.join.workoutplayer

import cc.join.Bias
import cc.join.Cancellable
import cc.join.Power
import cc.join.ResistanceType
import cc.join.WorkoutZone
import cc.join.connections.data.ResistanceController
import cc.join.sessionmanager.OngoingWorkout
import cc.join.sessionmanager.SessionStatus
import cc.join.sessionmanager.WPInterval
import cc.join.workoutplayer.settings.ResistanceModeSettingRepository
import cc.join.workoutplayer.settings.ResistanceModeSettingRepository.ResistanceMode
import cc.join.workoutplayer.settings.TrainBySettingRepository
import cc.join.workoutplayer.settings.TrainBySettingRepository.TrainBySetting
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test

class SessionResistanceControllerTest {
    /**
     * Every command the controller sends, in order: "erg" with whole watts, or "sim" for a reset.
     */
    private val commands = mutableListOf<String>()
    private val modeSetting = MutableStateFlow(ResistanceMode.Erg)
    private val trainBy = MutableStateFlow(TrainBySetting.Power)
    private val bias = MutableStateFlow(Bias(100))
    private val status = MutableStateFlow(SessionStatus.Active)

    /**
     * A workout holding a single one-minute Tempo interval of the given resistance type and target
     * power. Elapsed time and interval index are both zero.
     */
    private fun workout(type: ResistanceType, power: Power?) = OngoingWorkout(
        Duration.ZERO, 0, Duration.ZERO,
        listOf(WPInterval(1.minutes, null, power, null, null, null, WorkoutZone.Tempo, type)),
    )

    private val controller = SessionResistanceController(
        object : ResistanceControllerProvider {
            override fun createController(scope: CoroutineScope) = object : ResistanceController {
                override fun setTargetPower(power: Power): Cancellable { commands += "erg ${power.wholeWatts}"; return Cancellable {} }
                override fun resetResistance(): Cancellable { commands += "sim"; return Cancellable {} }
            }
        },
        object : ResistanceModeSettingRepository {
            override val mode get() = modeSetting.value
            override val modeFlow = modeSetting
            override fun setMode(resistanceMode: ResistanceMode) { modeSetting.value = resistanceMode }
        },
        object : TrainBySettingRepository {
            override fun observeTrainBySetting() = trainBy
            override fun getTrainBySetting() = trainBy.value
            override fun setTrainBySetting(trainBy: TrainBySetting) { this@SessionResistanceControllerTest.trainBy.value = trainBy }
        },
        bias, status,
    )

    /**
     * Ten yields give the unconfined collectors enough turns to process a flow change before the
     * next step or assertion.
     */
    private suspend fun settle() = repeat(10) { yield() }

    /**
     * The Unconfined dispatcher runs the collectors in the calling thread. The final cancel is
     * needed because runBlocking waits for every child that start launched.
     */
    private fun run(workout: MutableStateFlow<OngoingWorkout>, vararg steps: () -> Unit) = runBlocking(Dispatchers.Unconfined) {
        val cancellable = controller.start(workout, this)
        settle()
        steps.forEach { it(); settle() }
        cancellable.cancel()
    }

    @Test
    fun ergTargetFollowsBiasAndFallsBackToSimulated() {
        val workout = MutableStateFlow(workout(ResistanceType.Erg, Power(200.0)))
        run(
            workout,
            { bias.value = Bias(110) },
            { status.value = SessionStatus.Paused },
            { status.value = SessionStatus.Active },
            { trainBy.value = TrainBySetting.HeartRate },
            { trainBy.value = TrainBySetting.Power },
            { modeSetting.value = ResistanceMode.Sim },
            { modeSetting.value = ResistanceMode.Erg },
            { workout.value = workout(ResistanceType.Sim, Power(250.0)) },
        )
        // Trace: 200 W at bias 100 gives erg 200, and bias 110 gives 200 × 1.10 = erg 220. Pausing
        // sends sim and resuming restores erg 220. Training by heart rate sends sim and training
        // by power restores erg 220. Sim mode sends sim and Erg mode restores erg 220. The sim
        // interval sends sim, and the final cancel adds the last sim.
        assertEquals(listOf("erg 200", "erg 220", "sim", "erg 220", "sim", "erg 220", "sim", "erg 220", "sim", "sim"), commands)
    }

    @Test
    fun intervalControllerSendsTheResetOnceAtStopAndThenStops() = runBlocking {
        val sent = CopyOnWriteArrayList<String>()
        val interval = IntervalResistanceController(object : ResistanceController {
            override fun setTargetPower(power: Power): Cancellable { sent += "erg ${power.wholeWatts}"; return Cancellable {} }
            override fun resetResistance(): Cancellable { sent += "sim"; return Cancellable {} }
        }, CoroutineScope(Dispatchers.Default), updateInterval = 50.milliseconds, initialDelay = 10.milliseconds)
        val erg = interval.setTargetPower(Power(200.0))
        // Within 120 ms the erg command has been sent more than once. The later dropWhile allows
        // for any number of these repeats.
        delay(120)
        // the session's stop: the reset replaces the erg command, then its own handle is cancelled
        val reset = interval.resetResistance()
        erg.cancel()
        reset.cancel()
        // 300 ms covers six update periods, so any repeat still running after both cancels would
        // show up in sent.
        delay(300)
        // Once the leading erg repeats are dropped, exactly one reset may remain: no erg after the
        // reset and no repeated sim.
        assertEquals("$sent", listOf("sim"), sent.dropWhile { it == "erg 200" })
    }

    @Test
    fun ergIntervalWithoutPowerSendsNothing() {
        run(MutableStateFlow(workout(ResistanceType.Erg, null)))
        // An erg interval with a null target sends no erg command. The single sim recorded is the
        // reset sent when run cancels the controller.
        assertEquals(listOf("sim"), commands)
    }
}

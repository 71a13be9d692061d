package cc.join.workoutplayer

import cc.join.Cancellable
import cc.join.Power
import cc.join.connections.data.ResistanceController
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * This class delegates resistance control to [ResistanceController], but repeats the selected resistance setting:
 * first after [initialDelay], then every [updateInterval] for as long as the job is active.
 */
public class IntervalResistanceController(
    private val delegate: ResistanceController,
    private val scope: CoroutineScope,
    private val updateInterval: Duration = 5.seconds,
    private val initialDelay: Duration = 25.milliseconds,
) : ResistanceController {
    /**
     * Data classes, so an ErgMode with an equal power compares equal and applyMode skips it.
     */
    private sealed class SelectedResistanceMode {
        data class ErgMode(val power: Power): SelectedResistanceMode()
        data object SimulatedMode: SelectedResistanceMode()
    }

    private var modeJob: Job? = null
    private var selectedMode: SelectedResistanceMode? = null

    /**
     * Cancel the previous loop first, so that at most one loop sends commands.
     */
    private fun replaceModeJob(job: Job) {
        modeJob?.cancel()
        modeJob = job
    }

    private fun currentHandle(): Cancellable {
        val job = modeJob
        // The loop still sends a command it has not sent yet, then stops.
        return Cancellable {
            if (modeJob === job) {
                modeJob = null
                selectedMode = null
            }
        }
    }

    private fun applyMode(mode: SelectedResistanceMode?) {
        // An unchanged mode keeps the running loop, so repeated calls do not restart the initial
        // delay.
        if (selectedMode == mode) return
        selectedMode = mode

        // With the defaults, the command goes out at 25 ms, then 5.025 s, 10.025 s and so on,
        // until the job is replaced.
        replaceModeJob(scope.launch {
            delay(initialDelay)
            do {
                when (mode) {
                    is SelectedResistanceMode.ErgMode -> delegate.setTargetPower(mode.power)
                    is SelectedResistanceMode.SimulatedMode -> delegate.resetResistance()
                    null -> Unit
                }

                delay(updateInterval)
            } while (modeJob === coroutineContext[Job])
        })
    }

    override fun resetResistance(): Cancellable {
        applyMode(SelectedResistanceMode.SimulatedMode)
        // The handle stops the loop for this mode.
        return currentHandle()
    }

    override fun setTargetPower(power: Power): Cancellable {
        applyMode(SelectedResistanceMode.ErgMode(power))
        return currentHandle()
    }
}

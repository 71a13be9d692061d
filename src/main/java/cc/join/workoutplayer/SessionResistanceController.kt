/*
 * Turns five inputs into one wanted resistance mode on each emission: mode setting, train-by
 * setting, ongoing workout, bias and session status. It commands a controller made for the
 * caller's scope only when that mode differs from the previous one. The handle of the latest
 * command sits in a ReplacingCancellable. The Cancellable returned by start resets resistance,
 * stops collecting, then cancels the held handle.
 */
package cc.join.workoutplayer

import cc.join.Bias
import cc.join.Cancellable
import cc.join.Power
import cc.join.ReplacingCancellable
import cc.join.ResistanceType
import cc.join.connections.data.ResistanceController
import cc.join.sessionmanager.OngoingWorkout
import cc.join.sessionmanager.SessionStatus
import cc.join.workoutplayer.settings.ResistanceModeSettingRepository
import cc.join.workoutplayer.settings.TrainBySettingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn

/**
 * This class sets the resistance mode of the resistance controller based on the resistance mode and train-by
 * settings, the ongoing workout, the bias and the current session state. The mode is only re-applied when it changes.
 */
public class SessionResistanceController(
    private val resistanceControllerProvider: ResistanceControllerProvider,
    private val resistanceModeSettingRepository: ResistanceModeSettingRepository,
    private val trainBySettingRepository: TrainBySettingRepository,
    private val biasFlow: Flow<Bias>,
    private val sessionStatusFlow: Flow<SessionStatus>,
) {
    private sealed class SelectedResistanceMode {
        data class ErgMode(val power: Power): SelectedResistanceMode()
        data object SimulatedMode : SelectedResistanceMode()
    }

    private fun ReplacingCancellable.replaceWithTargetPower(controller: ResistanceController, power: Power) {
        replace(controller.setTargetPower(power))
    }

    private fun ReplacingCancellable.replaceWithReset(controller: ResistanceController) {
        replace(controller.resetResistance())
    }

    public fun start(ongoingWorkoutFlow: Flow<OngoingWorkout>, scope: CoroutineScope): Cancellable {
        val resistanceController = resistanceControllerProvider.createController(scope)
        val resistanceCancellable = ReplacingCancellable()

        // Local to each start call, so concurrent sessions track their own last mode. A null value
        // means nothing has been chosen yet or Erg had no target power.
        var selectedMode: SelectedResistanceMode? = null

        // combine waits until all five flows have emitted once. After that it recomputes on every
        // emission from any of them, using the latest value of each.
        val job = combine(
            resistanceModeSettingRepository.modeFlow,
            trainBySettingRepository.observeTrainBySetting(),
            ongoingWorkoutFlow,
            biasFlow,
            sessionStatusFlow
        ) { resistanceMode, trainBySetting, ongoingWorkout, bias, sessionStatus ->
            val newMode = when {
                // The checks run in order, and the first one that fails selects simulated mode.
                // For example, a paused session resets resistance even with Erg and power settings
                // on.
                sessionStatus != SessionStatus.Active -> SelectedResistanceMode.SimulatedMode
                trainBySetting != TrainBySettingRepository.TrainBySetting.Power -> SelectedResistanceMode.SimulatedMode
                resistanceMode != ResistanceModeSettingRepository.ResistanceMode.Erg -> SelectedResistanceMode.SimulatedMode
                ongoingWorkout.currentInterval.defaultResistanceType != ResistanceType.Erg -> SelectedResistanceMode.SimulatedMode
                else -> {
                    // If the interval has no target power, newMode is null. Neither branch below
                    // runs, so the previous command's handle stays held, but selectedMode still
                    // becomes null.
                    ongoingWorkout.currentInterval.targetPower?.let {
                        SelectedResistanceMode.ErgMode(it.scaleBy(bias))
                    }
                }
            }

            // Data class equality is structural, so ErgMode(200 W) after ErgMode(200 W) sends
            // nothing. A change to 210 W sends a new target.
            if (newMode != selectedMode) {
                if (newMode is SelectedResistanceMode.ErgMode) {
                    resistanceCancellable.replaceWithTargetPower(resistanceController, newMode.power)
                } else if (newMode == SelectedResistanceMode.SimulatedMode) {
                    resistanceCancellable.replaceWithReset(resistanceController)
                }

                selectedMode = newMode
            }
        }.launchIn(scope)

        // Order matters: the reset is sent and its handle takes the place of the last command's.
        // The job is then stopped so no later emission can override the reset, and finally the
        // reset's handle is cancelled.
        return Cancellable {
            resistanceCancellable.replaceWithReset(resistanceController)
            job.cancel()
            resistanceCancellable.cancel()
        }
    }
}

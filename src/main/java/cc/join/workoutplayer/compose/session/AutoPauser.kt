/*
 * Requests a pause once power has read zero for three seconds. The collector keeps the latest
 * train-by setting and session status as state, starts a delayed countdown on zero power, and
 * cancels it on nonzero power or a paused session; the returned Cancellable stops both.
 */
package cc.join.workoutplayer.compose.session

import cc.join.Cancellable
import cc.join.Power
import cc.join.toPower
import cc.join.sessionmanager.SessionStatus
import cc.join.workoutplayer.settings.TrainBySettingRepository
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AutoPauser(
    private val trainBySettingRepository: TrainBySettingRepository,
    private val sessionStatus: Flow<SessionStatus>,
    private val powerAsFlow: Flow<Power>,
) {
    private val pauseDelay = 3.seconds

    /**
     * Calls [onTriggerPause] once power has stayed at zero for [pauseDelay]
     * while training by power and the session is active.
     */
    fun start(
        scope: CoroutineScope,
        onTriggerPause: () -> Unit,
    ): Cancellable {
        var pauseJob: Job? = null
        val job = scope.launch {
            // stateIn(this) suspends until the flow emits a first value, so power is only
            // collected once the setting and status are known.
            val trainBySetting = trainBySettingRepository.trainBySettingFlow().stateIn(this)
            val sessionState = sessionStatus.stateIn(this)
            powerAsFlow.collect { power ->
                if (power == 0.toPower() && sessionState.value != SessionStatus.Paused) {
                    if (power == 0.toPower()) {
                        // Repeated zero readings keep the running countdown, so the delay counts
                        // from the first zero.
                        if (pauseJob?.isActive != true) {
                            pauseJob = scope.launch {
                                delay(pauseDelay)
                                // Rechecked after the wait because the setting or status may have
                                // changed meanwhile.
                                if (trainBySetting.value == TrainBySettingRepository.TrainBySetting.Power &&
                                    sessionState.value == SessionStatus.Active
                                ) {
                                    onTriggerPause()
                                }
                            }
                        }
                    }
                } else {
                    // Nonzero power or a paused session drops the countdown, so the next zero
                    // starts afresh.
                    pauseJob?.cancel()
                    pauseJob = null
                }
            }
        }

        return Cancellable {
            job.cancel()
            // pauseJob is launched in scope rather than as a child of job, so cancelling job alone
            // would leave it running.
            pauseJob?.cancel()
        }
    }
}

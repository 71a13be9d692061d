/*
 * Calls back to pause a session after three seconds of zero power. The pause fires only if, when
 * the time is up, the train-by setting is Power and the session is Active. Inside the collecting
 * coroutine, the setting and status flows become state flows so their latest values can be read at
 * once. A zero reading starts a countdown job unless one is already running. A nonzero or null
 * reading, or a Paused status, cancels the countdown.
 */
package cc.join.workoutplayer.compose.session.session

import cc.join.Cancellable
import cc.join.Power
import cc.join.sessionmanager.SessionStatus
import cc.join.toPower
import cc.join.workoutplayer.settings.TrainBySettingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

class AutoPauser(
    private val trainBySettingRepository: TrainBySettingRepository,
    private val sessionStatus: Flow<SessionStatus>,
    private val powerAsFlow: Flow<Power?>,
) {
    private val pauseDelay: Duration = 3.seconds

    fun start(scope: CoroutineScope, onTriggerPause: () -> Unit): Cancellable {
        var pauseJob: Job? = null
        val job = scope.launch {
            // The suspending stateIn waits for a first value, so power collection starts only
            // after both setting and status have emitted.
            val settingFlow = trainBySettingRepository.observeTrainBySetting().stateIn(this)
            val statusFlow = sessionStatus.stateIn(this)
            powerAsFlow.collect { power ->
                if (power == 0.toPower() && statusFlow.value != SessionStatus.Paused) {
                    // The pause countdown runs in the caller's scope, not in the collecting coroutine
                    if (power == 0.toPower() && pauseJob?.isActive != true) {
                        // Further zero readings do not restart an active countdown, so the pause
                        // comes three seconds after the first zero.
                        pauseJob = scope.launch {
                            delay(pauseDelay)
                            // Both conditions are checked again after the delay, because either
                            // may have changed while waiting.
                            if (settingFlow.value == TrainBySettingRepository.TrainBySetting.Power && statusFlow.value == SessionStatus.Active) {
                                onTriggerPause()
                            }
                        }
                    }
                } else {
                    pauseJob?.cancel()
                    pauseJob = null
                }
            }
        }

        // Cancelling job alone would leave a pending countdown running in scope, so both are
        // cancelled.
        return Cancellable {
            job.cancel()
            pauseJob?.cancel()
        }
    }
}

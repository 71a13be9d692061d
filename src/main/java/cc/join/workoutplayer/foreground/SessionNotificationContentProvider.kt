/*
 * Merges the live workout, the chosen train-by setting, the session status and the training bias
 * into one stream of notification states. Because combine is used, nothing is emitted until every
 * source has produced a value, and a change in any source yields a new state. Only an active
 * session carries a TargetOutput.
 */
package cc.join.workoutplayer.foreground

import cc.join.Bias
import cc.join.sessionmanager.OngoingWorkout
import cc.join.sessionmanager.SessionStatus
import cc.join.workoutplayer.settings.TrainBySettingRepository
import cc.join.workoutplayer.settings.TrainBySettingRepository.TrainBySetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy

class SessionNotificationContentProvider(
    private val trainBySettingRepository: TrainBySettingRepository,
    private val ongoingWorkoutFlow: Flow<OngoingWorkout>,
    private val sessionStatusFlow: Flow<SessionStatus>,
    private val biasFlow: Flow<Bias>,
) {
    /**
     * Because of the seconds filter, elapsed values of 12.2 s and then 12.9 s produce one
     * emission, and 13.0 s produces another.
     */
    fun notificationContent(): Flow<NotificationContent> =
        combine(
            // Only re-emit a workout when its elapsed time moves on by a whole second
            ongoingWorkoutFlow.distinctUntilChangedBy { it.intervalElapsed.inWholeSeconds },
            trainBySettingRepository.observeTrainBySetting(),
            sessionStatusFlow,
            biasFlow,
        ) { workout, setting, sessionStatus, bias ->
            when (sessionStatus) {
                SessionStatus.NotStarted -> NotificationContent.NotStarted
                SessionStatus.Active -> NotificationContent.Active(workoutDisplay(workout, setting, bias))
                SessionStatus.Paused -> NotificationContent.Paused
                SessionStatus.Finished -> NotificationContent.Finished
            }
        }

    private fun workoutDisplay(
        workout: OngoingWorkout,
        setting: TrainBySetting,
        bias: Bias,
    ): TargetOutput {
        // This is the time left in the current interval. For example, a 5 min interval with 3 min
        // 20 s elapsed gives 1 min 40 s.
        val timeRemaining = workout.currentInterval.duration - workout.intervalElapsed
        return when (setting) {
            // Power and Speed both take the interval's target power with the bias applied, and a
            // missing target power stays null. Heart rate is passed through unscaled.
            TrainBySetting.Power -> PowerTargetOutput(workout.currentInterval.targetPower?.scaleBy(bias), timeRemaining)
            TrainBySetting.Speed -> RowingSpeedTargetOutput(workout.currentInterval.targetPower?.scaleBy(bias), timeRemaining)
            TrainBySetting.HeartRate -> HeartRateTargetOutput(workout.currentInterval.targetHeartRate, timeRemaining)
        }
    }

    sealed class NotificationContent {
        data object NotStarted : NotificationContent()
        data object Paused : NotificationContent()
        data class Active(val targetOutput: TargetOutput) : NotificationContent()
        data object Finished : NotificationContent()
    }
}

/*
 * Foreground service that keeps the workout notification current. A Start intent builds the
 * content provider from the app component's session flows, the saved train-by setting and the
 * in-memory bias. It then launches a collector in the service scope and promotes the service to
 * the foreground with an initial notification. A Stop intent calls stopSelf. The collector turns
 * each state into a title and an optional description, and onDestroy cancels the scope to end
 * collection.
 */
package cc.join.workoutplayer.foreground

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
import android.os.Build
import android.os.IBinder
import androidx.core.app.ServiceCompat
import cc.join.logging.logger
import cc.join.workoutplayer.R
import cc.join.workoutplayer.compose.session.bias.MemoryTrainingBiasInteractor
import cc.join.workoutplayer.getWorkoutPlayerComponent
import cc.join.workoutplayer.observeOngoingWorkout
import cc.join.workoutplayer.observeSessionStatus
import cc.join.workoutplayer.settings.TrainBySettingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class WorkoutPlayerForegroundService : Service() {

    /**
     * This scope has its own Job and is tied to no lifecycle, so its collector runs until
     * onDestroy cancels it.
     */
    private val scope = CoroutineScope(Job())

    private fun startForegroundService() {
        val repository = TrainBySettingRepository.getRepository(applicationContext)
        val workoutFlow = application.getWorkoutPlayerComponent().sessionManagerFactory.observeOngoingWorkout()
        val sessionState = application.getWorkoutPlayerComponent().sessionManagerFactory.observeSessionStatus()
        val biasFlow = MemoryTrainingBiasInteractor.updates
        val contentProvider = SessionNotificationContentProvider(repository, workoutFlow, sessionState, biasFlow)
        val notificationHelper = application.getWorkoutPlayerComponent().notificationHelper

        scope.launch {
            // collectLatest abandons handling of an older state when a newer one arrives, so the
            // notification follows the newest state.
            contentProvider.notificationContent().collectLatest {
                when (it) {
                    // No update is posted before the session starts, so the notification already
                    // showing stays as it is.
                    SessionNotificationContentProvider.NotificationContent.NotStarted -> { /* do nothing */ }
                    is SessionNotificationContentProvider.NotificationContent.Active -> {
                        val title = applicationContext.resources.getString(R.string.workout_notification_active)
                        val description = it.targetOutput.describe(applicationContext)
                        notificationHelper.showNotification(title, description)
                    }
                    SessionNotificationContentProvider.NotificationContent.Finished -> {
                        val title = applicationContext.resources.getString(R.string.workout_notification_finished)
                        notificationHelper.showNotification(title, null)
                    }
                    SessionNotificationContentProvider.NotificationContent.Paused -> {
                        val title = applicationContext.resources.getString(R.string.workout_notification_paused)
                        notificationHelper.showNotification(title, null)
                    }
                }
            }
        }

        // This runs after the collector is launched. On R and above the service declares the
        // connected-device type, and older versions pass 0.
        ServiceCompat.startForeground(
            this,
            9804,
            notificationHelper.buildNotification(),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
            } else {
                0
            },
        )
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logger.logDebug("WPForegroundService", "onStartCommand, action = ${intent?.action}")
        when (intent?.action) {
            Action.Start.toString() -> startForegroundService()
            // Any other action, or a missing intent, changes nothing before the default return.
            Action.Stop.toString() -> stopSelf()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Actions are matched by enum name, so a sender's intent action must equal Start or Stop as a
     * string.
     */
    enum class Action {
        Start,
        Stop,
    }

    companion object
}

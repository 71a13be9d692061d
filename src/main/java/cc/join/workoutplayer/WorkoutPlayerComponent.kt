/*
 * Holds the objects that one workout-player session shares, built once from the connections
 * component, the backend and the database. Device data from the connections component flows
 * through DefaultSessionDeviceDataProvider into the SessionRecorder. The recorder also follows the
 * workout and status flows of whichever session manager sessionManagerFactory currently holds. It
 * writes samples, start time, laps, the ongoing workout and the finish through the single
 * SessionInformationFacade, which reads workoutId through a lambda. resetSession tears down the
 * per-session state, and setNotificationTarget chooses which activity the notification opens.
 */
package cc.join.workoutplayer

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import cc.join.ActivityId
import cc.join.Rpe
import cc.join.Workout
import cc.join.WorkoutId
import cc.join.backend.Backend
import cc.join.connections.ConnectionsComponent
import cc.join.connections.data.DeviceDataProvider
import cc.join.connections.data.ResistanceController
import cc.join.connections.datasources.ActiveDataSourcesProvider
import cc.join.connections.datasources.DataSourceScanner
import cc.join.sessionmanager.OngoingWorkout
import cc.join.sessionmanager.SessionManagerFactory
import cc.join.sessionmanager.SessionRecorder
import cc.join.sqldelight.Deferred
import cc.join.sqldelight.JoinDatabase
import cc.join.workoutplayer.compose.devices.DataSourceInteractor
import cc.join.workoutplayer.compose.devices.DefaultDataSourceInteractor
import cc.join.workoutplayer.compose.devices.MemoryExcludeFromAutoSelectionRepository
import cc.join.workoutplayer.foreground.NotificationHelper
import cc.join.workoutplayer.recording.SessionInformationFacade
import java.time.LocalDateTime

@SuppressLint("MissingPermission")
class WorkoutPlayerComponent(
    applicationContext: Context,
    backend: Backend,
    connections: ConnectionsComponent,
    database: Deferred<JoinDatabase>,
    appVersion: String,
    listener: Events,
) {

    /**
     * Mutable session state set by callers; resetSession nulls workoutId and ongoingWorkout but
     * leaves workout as it is.
     */
    var workoutId: WorkoutId? = null
    var workout: Workout? = null
    var ongoingWorkout: OngoingWorkout? = null

    /**
     * Constructor parameters are kept as internal properties so other classes in this module can
     * reach them; connections stays private and is only read inside this class.
     */
    internal val context = applicationContext
    internal val backend = backend
    private val connections = connections
    internal val appVersion = appVersion
    internal val listener = listener
    internal val database = database

    /**
     * Shortcuts to services owned by the connections component; these are the same instances, not
     * new ones.
     */
    internal val resistanceController = connections.resistanceController
    internal val deviceDataProvider = connections.deviceDataProvider
    internal val dataSourceScanner = connections.dataSourceScanner
    internal val activeDataSourcesProvider = connections.activeDataSourcesProvider
    /**
     * Interactor over the available, active and connecting sources of the connections component,
     * created here without the auto-selecting wrapper.
     */
    internal val dataSourceInteractor = DefaultDataSourceInteractor(
        availableDataSourcesProvider = connections.availableDataSourcesProvider,
        activeDataSourcesProvider = connections.activeDataSourcesProvider,
        connectingPeripheralsProvider = connections.connectingPeripheralsProvider,
    )
    /**
     * The lambda runs each time the facade asks for the id, so it sees the current workoutId; if
     * it runs while workoutId is null, checkNotNull throws IllegalStateException.
     */
    internal val sessionInformationFacade = SessionInformationFacade.create(database) { checkNotNull(workoutId) }
    internal val sessionManagerFactory = SessionManagerFactory()
    /**
     * The one facade object fills every repository and recorder role, so all session writes go to
     * the same place.
     */
    internal val sessionRecorder = SessionRecorder(
        deviceDataProvider = DefaultSessionDeviceDataProvider(deviceDataProvider),
        ongoingWorkoutFlow = sessionManagerFactory.observeOngoingWorkout(),
        sessionStatusFlow = sessionManagerFactory.observeSessionStatus(),
        sessionSampleRepository = sessionInformationFacade,
        sessionStartTimeRecorder = sessionInformationFacade,
        sessionLapsRecorder = sessionInformationFacade,
        ongoingWorkoutRecorder = sessionInformationFacade,
        sessionFinishRecorder = sessionInformationFacade,
    )

    /**
     * Held in memory only, so exclusions made by deselecting a device last only as long as this
     * component does.
     */
    internal val excludeRepository = MemoryExcludeFromAutoSelectionRepository()
    internal val notificationHelper = NotificationHelper(applicationContext, 9804)

    interface Events {
        fun onStravaSetupRequired()

        fun onUploadStarted()

        fun onWorkoutCompleted(
            activityId: ActivityId,
            activityDate: LocalDateTime,
            rpe: Rpe,
            hasRpeRecords: Boolean,
            hasHrRecords: Boolean,
        )
    }

    /**
     * Clears active sources, stops scanning and drops the current session manager, then nulls
     * workoutId, after which the facade's id lambda throws until a new id is set.
     */
    fun resetSession() {
        connections.activeDataSourcesProvider.clear()
        dataSourceScanner.stopScanning()
        sessionManagerFactory.clearCurrent()
        workoutId = null
        ongoingWorkout = null
    }

    fun setNotificationTarget(activity: Class<*>) {
        val intent = Intent(context, activity)
        // The immutable PendingIntent, with request code 2520, is handed to the notification
        // helper so that tapping the notification opens the given activity.
        val pendingIntent = PendingIntent.getActivity(
            context,
            2520,
            intent,
            PendingIntent.FLAG_IMMUTABLE,
        )
        notificationHelper.setContentIntent(pendingIntent)
    }
}

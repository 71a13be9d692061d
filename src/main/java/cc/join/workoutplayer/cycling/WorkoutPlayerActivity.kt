/*
 * Starts the workout player screen and connects it to a shared component that is looked up from
 * the application. The launch helpers start it with or without a workout id, which travels as an
 * Int extra that onCreate reads back and stores on the component before WorkoutPlayerApp is
 * composed. Construction installs the default view-model factories into shared static slots, so
 * they are in place before any screen builds a view model. Destroying the activity resets the
 * component's session.
 */
package cc.join.workoutplayer.cycling

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.DialogNavigator
import cc.join.WorkoutId
import cc.join.ui.theme.WorkoutPlayerTheme
import cc.join.workoutplayer.compose.devices.DefaultDevicesViewModel
import cc.join.workoutplayer.compose.devices.DevicesViewModel
import cc.join.workoutplayer.compose.session.datafields.DataFieldsPageViewModel
import cc.join.workoutplayer.compose.session.datafields.DefaultDataFieldsPageViewModel
import cc.join.workoutplayer.compose.settings.DefaultSettingsViewModel
import cc.join.workoutplayer.compose.settings.SettingsViewModel
import cc.join.workoutplayer.compose.summary.datafields.DefaultSummaryDataFieldsViewModel
import cc.join.workoutplayer.compose.summary.datafields.SummaryDataFieldsViewModel
import cc.join.workoutplayer.getWorkoutPlayerComponent
import cc.join.workoutplayer.compose.WorkoutPlayerApp

class WorkoutPlayerActivity : ComponentActivity() {
    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, WorkoutPlayerActivity::class.java)
            context.startActivity(intent)
        }

        fun launchWithWorkout(context: Context, workoutId: WorkoutId) {
            val intent = Intent(context, WorkoutPlayerActivity::class.java)
            // The "workoutId" key must match the one readWorkoutId reads.
            intent.putExtra("workoutId", workoutId.value)
            context.startActivity(intent)
        }
    }

    /**
     * Built when the activity is constructed, with this activity as context; the Compose and
     * dialog navigators must be registered so the NavHost can show composable and dialog
     * destinations.
     */
    private val navController = NavHostController(this).apply {
        navigatorProvider.addNavigator(ComposeNavigator())
        navigatorProvider.addNavigator(DialogNavigator())
    }

    /**
     * A plain launch() adds no extra, so getIntExtra returns the -1 default and the result is
     * null; launchWithWorkout with value 7 yields WorkoutId(7).
     */
    private fun readWorkoutId(): WorkoutId? = intent.getIntExtra("workoutId", -1).toWorkoutId()

    // -1 marks a missing extra
    private fun Int.toWorkoutId(): WorkoutId? = if (this == -1) null else WorkoutId(this)

    /**
     * Runs during construction, before onCreate and setContent, so every view model created by the
     * composed UI goes through these factories.
     */
    init {
        DataFieldsPageViewModel.Factory = DefaultDataFieldsPageViewModel.Factory
        SettingsViewModel.factory = DefaultSettingsViewModel.factory
        SummaryDataFieldsViewModel.defaultFactory = DefaultSummaryDataFieldsViewModel.Factory
        DevicesViewModel.factory = DefaultDevicesViewModel.Factory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set before setContent so the composed app sees the workout id for this launch.
        getWorkoutPlayerComponent(application).workoutId = readWorkoutId()
        getWorkoutPlayerComponent(application).setNotificationTarget(WorkoutPlayerActivity::class.java)

        // On host finish the activity closes first, then the app's listener opens the follow-up
        // activity with the finished session's values.
        setContent {
            WorkoutPlayerTheme {
                WorkoutPlayerApp(
                    activity = this@WorkoutPlayerActivity,
                    navHostController = navController,
                    onFinish = { finish() },
                    onOpenFeedbackClick = { feedbackEvent ->
                        finish()
                        getWorkoutPlayerComponent(application).listener.onWorkoutCompleted(feedbackEvent.activityId, feedbackEvent.startLocalDateTime, feedbackEvent.expectedRpe, feedbackEvent.isPlannedForActivity, feedbackEvent.isEligibleForPlannedActivity)
                    }
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ties the component's session state to this activity's lifetime.
        getWorkoutPlayerComponent(application).resetSession()
    }
}

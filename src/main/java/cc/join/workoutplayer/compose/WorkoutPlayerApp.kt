/*
 * Defines the app's screen flow. WorkoutPlayerApp turns the host activity into a settings-opening
 * callback and passes it, with the caller's callbacks, to WorkoutPlayerNavHost, which starts at
 * startup. Startup, prerequisites and devices advance with replace, so none of them leaves a
 * back-stack entry. Session, settings and changedevices are pushed and left with popBackStack.
 * Leaving the flow is delegated to onFinish.
 */
package cc.join.workoutplayer.compose

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import cc.join.workoutplayer.compose.devices.ChangeDevicesScreen
import cc.join.workoutplayer.compose.devices.ConnectDevicesScreen
import cc.join.workoutplayer.compose.prerequisites.PrerequisitesScreen
import cc.join.workoutplayer.compose.session.SessionScreen
import cc.join.workoutplayer.compose.settings.SettingsScreen
import cc.join.workoutplayer.compose.startup.StartupScreen
import cc.join.workoutplayer.compose.summary.SummaryFeedbackEvent
import cc.join.workoutplayer.compose.summary.SummaryScreen

@Composable
fun WorkoutPlayerApp(
    activity: Activity,
    navHostController: NavHostController,
    onFinish: () -> Unit,
    onOpenFeedbackClick: (summaryFeedbackEvent: SummaryFeedbackEvent) -> Unit,
) {
    // The activity is used as the context for startActivity, so the settings intent can launch
    // without FLAG_ACTIVITY_NEW_TASK.
    WorkoutPlayerNavHost(
        navController = navHostController,
        onFinish = onFinish,
        onOpenSettingsClick = { launchAppDetailsSettings(activity) },
        onOpenFeedbackClick = onOpenFeedbackClick
    )
}

@Composable
fun WorkoutPlayerNavHost(
    navController: NavHostController,
    onFinish: () -> Unit,
    onOpenSettingsClick: () -> Unit,
    onOpenFeedbackClick: (summaryFeedbackEvent: SummaryFeedbackEvent) -> Unit,
) {
    NavHost(
        navController = navController,
        startDestination = "startup"
    ) {
        // Startup is replaced rather than stacked, so back from prerequisites or summary cannot
        // return to it.
        composable("startup") {
            StartupScreen(
                onStartSession = {
                    navController.replace("prerequisites")

                },
                onOpenSummary = { navController.replace("summary") },
                onErrorClick = onFinish
            )
        }

        composable("prerequisites") {
            PrerequisitesScreen(
                onBackClick = onFinish,
                onOpenSettingsClick = onOpenSettingsClick,
                onPrerequisitesComplete = {
                    navController.replace(
                        route = "devices"
                    )
                }
            )
        }

        composable("devices") {
            ConnectDevicesScreen(
                onBackClick = onFinish,
                onStartWorkoutClick = { navController.navigate("session") }
            )
        }

        composable("changedevices") {
            ChangeDevicesScreen(
                onContinueWorkoutClick = { navController.popBackStack() },
                onBackClick = { navController.popBackStack() }
            )
        }

        composable("summary") {
            SummaryScreen(
                modifier = Modifier,
                onFeedbackClick = { summaryFeedbackClickEvent ->
                    onOpenFeedbackClick(summaryFeedbackClickEvent)
                },
                onRestartWorkout = onFinish,
                onReadyToRestart = onFinish
            )
        }

        composable("session") {
            SessionScreen(
                modifier = Modifier,
                onSessionFinished = {
                    navController.popBackStack("devices", true)
                    navController.navigate("summary")
                },
                onAbortStart = { navController.popBackStack() },
                onSettingsClick = { navController.navigate("settings") }
            )
        }

        composable("settings") {
            SettingsScreen(
                onBackClick = { navController.popBackStack() },
                onDevicesClick = { navController.navigate("changedevices") }
            )
        }
    }
}

private fun launchAppDetailsSettings(context: Context) {
    val intent = Intent().apply {
        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The package-scheme URI opens the details page of this app's own package.
        data = Uri.fromParts("package", context.packageName, null)
    }
    context.startActivity(intent)
}

// Navigates to the route and removes the current destination from the back stack.
private fun NavHostController.replace(route: String) {
    navigate(route) {
        // With no current destination, the return exits the options block early, so the route is
        // pushed without popping anything.
        popUpTo(currentBackStackEntry?.destination?.route ?: return@navigate) {
            inclusive = true
        }
    }
}

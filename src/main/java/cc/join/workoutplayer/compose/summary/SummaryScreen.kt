/*
 * Picks what to draw from the view model's status, with one branch per status, and turns each tap
 * into a view model call or one of the screen's three callbacks. The view model is added as a
 * lifecycle observer for as long as the screen stays composed. UploadedActivity only lays out the
 * activity's details and passes taps up, and the branches in SummaryScreen decide what each tap
 * does.
 */
package cc.join.workoutplayer.compose.summary

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import cc.join.ui.theme.widgets.JoinCircularProgressIndicator
import cc.join.ui.theme.widgets.PrimaryButton
import cc.join.workoutplayer.R
import cc.join.workoutplayer.compose.summary.SummaryViewModel.Status
import cc.join.workoutplayer.compose.summary.datafields.SummaryDataFields
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * The summary after a session: the activity is uploaded (staged) on opening, shown with its data
 * fields and the Strava choice, then confirmed or discarded. A completed confirm offers the
 * feedback; a failed upload only lets the user leave.
 */
@Composable
fun SummaryScreen(
    modifier: Modifier = Modifier,
    onFeedbackClick: (SummaryFeedbackEvent) -> Unit,
    onRestartWorkout: () -> Unit,
    onReadyToRestart: () -> Unit,
    summaryViewModel: SummaryViewModel = viewModel(factory = DefaultSummaryViewModel.Factory),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so status
    // keeps its last value while the screen is in the background.
    val status by summaryViewModel.uiState.collectAsStateWithLifecycle()
    // The model rechecks Strava when the screen resumes, e.g. after the Strava setup.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on both the lifecycle and the view model, so if either changes, the old registration
    // is removed before the new one is added. onDispose also removes it when the screen leaves
    // composition, so the view model does not go on observing.
    DisposableEffect(lifecycle, summaryViewModel) {
        lifecycle.addObserver(summaryViewModel)
        onDispose { lifecycle.removeObserver(summaryViewModel) }
    }

    Column(
        modifier = modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Binding status to current lets the branches smart cast it, which a delegated property
        // does not allow.
        when (val current = status) {
            // Both in-progress statuses show the same spinner and text, with no buttons.
            Status.Uploading, Status.Confirming -> {
                JoinCircularProgressIndicator()
                Text(stringResource(R.string.summary_uploading))
            }

            is Status.UploadedActivity -> UploadedActivity(
                activity = current,
                onUploadToStravaChange = { uploadToStrava ->
                    // Switching Strava on only holds when it is connected; otherwise the model
                    // starts the Strava setup.
                    if (!uploadToStrava || summaryViewModel.canConfirm(true)) {
                        // Turning the switch off is always passed on. Turning it on is passed on
                        // only if canConfirm(true) returns true. For example, switching on while
                        // it returns false leaves setUploadToStrava uncalled.
                        summaryViewModel.setUploadToStrava(uploadToStrava)
                    }
                },
                onConfirm = { summaryViewModel.confirm() },
                onDiscard = {
                    summaryViewModel.dismiss()
                    onRestartWorkout()
                },
            )

            // A failed upload has no retry here. Its only button hands control to the caller
            // through onReadyToRestart.
            Status.FailedToUploadActivity -> {
                Text(stringResource(R.string.summary_upload_failed))
                PrimaryButton(onClick = onReadyToRestart) { Text(stringResource(R.string.summary_close)) }
            }

            is Status.FailedToConfirmActivity -> {
                Text(stringResource(R.string.summary_confirm_failed))
                // Retry does not call confirm again. It sets the status back to the previousStatus
                // kept in the failure, so the screen redraws that earlier state.
                PrimaryButton(onClick = { summaryViewModel.setStatus(current.previousStatus) }) {
                    Text(stringResource(R.string.summary_retry))
                }
            }

            is Status.Completed -> PrimaryButton(
                onClick = {
                    onFeedbackClick(
                        SummaryFeedbackEvent(
                            current.activityId,
                            current.startLocalDateTime,
                            current.expectedRpe,
                            current.isPlannedForActivity,
                            current.isEligibleForPlannedActivity,
                        )
                    )
                }
            ) { Text(stringResource(R.string.summary_feedback)) }
        }
    }
}

/**
 * Emits its children straight into the caller's Column, so they get its 16 dp spacing and
 * centring.
 */
@Composable
private fun UploadedActivity(
    activity: Status.UploadedActivity,
    onUploadToStravaChange: (Boolean) -> Unit,
    onConfirm: () -> Unit,
    onDiscard: () -> Unit,
) {
    Text(activity.title, style = MaterialTheme.typography.headlineSmall)
    // Uses a medium date and a short time in the default locale. These styles need no time zone,
    // which the long and full ones would.
    Text(activity.startLocalDateTime.format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT)))
    SummaryDataFields(
        elapsedTime = activity.duration,
        distance = activity.distance,
        kcal = activity.kCal,
        power = activity.averagePower,
        normalizedPower = activity.normalisedPower,
        heartRate = activity.averageHeartRate,
        cadence = activity.averageCadence,
    )
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.summary_upload_to_strava), modifier = Modifier.weight(1f))
        // The switch only shows the activity's value. A tap calls onUploadToStravaChange, and the
        // switch moves when the model publishes a new status.
        Switch(checked = activity.uploadToStrava, onCheckedChange = onUploadToStravaChange)
    }
    if (activity.shouldShowStravaAlert) {
        Text(stringResource(R.string.summary_strava_alert), color = MaterialTheme.colorScheme.error)
    }
    PrimaryButton(onClick = onConfirm, modifier = Modifier.fillMaxWidth()) {
        Text(stringResource(R.string.summary_confirm))
    }
    TextButton(onClick = onDiscard) { Text(stringResource(R.string.summary_discard)) }
}

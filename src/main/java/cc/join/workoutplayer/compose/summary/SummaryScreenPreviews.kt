/*
 * Defines Compose previews of SummaryScreen in two states: an uploaded activity with sample
 * metrics, and an upload still in progress. Each one wraps a fixed status in a
 * PreviewSummaryViewModel and passes no-op callbacks, so the screen renders without any backend.
 */
package cc.join.workoutplayer.compose.summary

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cc.join.Rpe
import cc.join.meters
import cc.join.toCadence
import cc.join.toHeartRate
import cc.join.toPower
import cc.join.workoutplayer.compose.summary.SummaryViewModel.Status.UploadedActivity
import cc.join.workoutplayer.compose.summary.SummaryViewModel.Status.Uploading
import java.time.LocalDateTime
import kotlin.time.Duration.Companion.minutes

@Preview
@Composable
private fun renderSuccessPreview() {
    // A fixed timestamp keeps the preview output the same on every render.
    val previewLocalDate = LocalDateTime.of(2023, 8, 23, 13, 37)
    // Every metric gets a sample value, including the nullable ones, so each field appears
    // populated. confirmed = false shows the state before confirmation.
    val uploadedActivity = UploadedActivity(
        title = "2x20 tempo",
        startLocalDateTime = previewLocalDate,
        duration = 40.minutes,
        distance = 66000.meters,
        kCal = 123,
        averagePower = 123.toPower(),
        normalizedPower = 132.toPower(),
        averageHeartRate = 102.toHeartRate(),
        averageCadence = 96.toCadence(),
        expectedRpe = Rpe(3),
        isEligibleForStrava = true,
        isSuggestedForPlannedActivity = false,
        isEligibleForPlannedActivity = false,
        confirmed = false
    )
    SummaryScreen(
        summaryViewModel = PreviewSummaryViewModel(uploadedActivity),
        onExit = {},
        onSaveAndExit = {},
        onConfirm = { _ -> }
    )
}

@Preview
@Composable
private fun renderUploadingPreview() {
    // Uploading is an object carrying no data, unlike UploadedActivity.
    SummaryScreen(
        summaryViewModel = PreviewSummaryViewModel(Uploading),
        onExit = {},
        onSaveAndExit = {},
        onConfirm = { _ -> }
    )
}

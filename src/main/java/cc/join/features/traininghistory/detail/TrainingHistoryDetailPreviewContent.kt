/*
 * Renders the training history detail screen with fixed sample data for a Compose preview. It
 * builds a HistoryDetails, wraps it with a TrainingDetailId in a Success state, and passes that
 * state to PreviewTrainingHistoryDetailViewModel. It then hands that view model to
 * TrainingHistoryDetailScreen. The additional cells come from the RPE, total time, heart rate and
 * power cell objects. Each cell lambda forwards the Modifier it is given.
 */
package cc.join.features.traininghistory.detail

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import cc.join.ActivityAnalysis
import cc.join.ActivitySource
import cc.join.Rpe
import cc.join.SportType
import cc.join.TrainingDetailId
import cc.join.TrainingHistoryItemType
import cc.join.TrainingType
import cc.join.WorkoutScore
import cc.join.WorkoutZone
import cc.join.ui.theme.extensions.solid
import cc.join.ui.theme.widgets.horizontalGradientBrushFor
import java.time.LocalDate
import java.time.LocalTime
import kotlin.time.Duration.Companion.seconds

internal object TrainingHistoryDetailPreviewContent {

    @Composable
    fun renderPreview() {
        // The date and start time are fixed, so the preview renders the same on each run. The
        // timeline has one clock-showing Execution spanning offsets 0.5 to 0.8. trainingZones maps
        // every WorkoutZone entry to an Execution with those same offsets and times, so the zones
        // differ only in name and gradient. The four trailing positional arguments bind by
        // HistoryDetails' parameter order, so reordering its constructor would silently change
        // what they set.
        val historyDetails = HistoryDetails(
            name = "2 sets 4x 1 min kracht",
            type = TrainingHistoryItemType.Workout,
            sportType = SportType.CYCLING,
            duration = 100.seconds,
            date = LocalDate.of(2024, 8, 7),
            startTime = LocalTime.of(12, 12),
            distance = null,
            rpe = Rpe(4),
            score = WorkoutScore(100),
            primaryTag = TrainingType.VO2MAX,
            secondaryTag = TrainingType.ENDURANCE,
            zoneLimitsType = ActivityAnalysis.ZoneLimitsType.POWER,
            source = ActivitySource.GARMIN,
            calories = null,
            timeline = listOf(
                HistoryDetails.Execution(
                    name = { "Duration" },
                    startOffset = 0.5f,
                    endOffset = 0.8f,
                    startTime = "08:00",
                    endTime = "10:00",
                    background = { Brush.solid(MaterialTheme.colorScheme.secondary) },
                    showClock = true,
                ),
            ),
            trainingZones = WorkoutZone.entries.map { zone ->
                HistoryDetails.Execution(
                    name = { zone.name },
                    startOffset = 0.5f,
                    endOffset = 0.8f,
                    startTime = "08:00",
                    endTime = "10:00",
                    background = { zone.horizontalGradientBrushFor() },
                    showClock = false,
                )
            },
            renderAdditionalCells = listOf(
                { TrainingHistoryDetailRpeCell.renderRpeCell(it) },
                { TrainingHistoryDetailTotalTimeCell.renderTotalTimeCell(it) },
                { TrainingHistoryDetailHeartRateCell.renderHeartRateCell(it) },
                { TrainingHistoryDetailPowerCell.renderPowerCell(it) },
            ),
            null,
            false,
            false,
            null,
        )
        val historyId = TrainingDetailId("a_1234")
        // Only the Success state is built, so this preview never shows a loading or failure
        // layout.
        val state = TrainingHistoryDetailViewModel.State.Success(
            details = historyDetails,
            historyId = historyId,
        )
        // TrainingHistoryDetailScreen takes the view model rather than the state, so the state
        // reaches the screen only through this object.
        val viewModel = PreviewTrainingHistoryDetailViewModel(state = state)
        TrainingHistoryDetailScreen(
            viewModel = viewModel,
            modifier = Modifier.fillMaxSize(),
        )
    }
}

package cc.join.features.traininghistory.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cc.join.ActivitySource
import cc.join.Rpe
import cc.join.TrainingType
import java.time.LocalDate
import java.time.LocalTime

internal object FeedbackCellWithMapPreviewContent {
    @Composable
    fun renderPreview() {
        Column(modifier = Modifier.background(Color.White)) {
            // Date and start time are read from the clock, so this preview looks different on each
            // run. Each cell lambda passes on the Modifier it receives, so the sizing that
            // FeedbackCellWithMap chooses reaches every cell. An empty polyline gives the map no
            // route.
            FeedbackCellWithMap(
                title = "10x 1 min vo2max followed by breakaway bingo",
                date = LocalDate.now(),
                time = LocalTime.now(),
                rpe = Rpe(9),
                expectedTrainingType = TrainingType.ENDURANCE,
                actualTrainingType = TrainingType.VO2MAX,
                activitySource = ActivitySource.STRAVA,
                score = "10",
                dataFields = listOf(
                    { FeedbackCellWithMapTotalTimeCell.renderTotalTimeCell(it) },
                    { FeedbackCellWithMapHeartRateCell.renderHeartRateCell(it) },
                    { FeedbackCellWithMapPowerCell.renderPowerCell(it) },
                ),
                polyline = emptyList(),
                shouldShowAddFeedback = true,
                onAddFeedbackClick = {},
                false,
                onEditFeedbackClick = {},
                onOpenWorkoutScoreExplanation = {},
                onActivitySourceClick = {},
                0.dp,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

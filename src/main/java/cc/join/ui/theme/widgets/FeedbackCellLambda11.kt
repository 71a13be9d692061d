package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cc.join.ActivitySource
import cc.join.Rpe
import cc.join.TrainingType
import java.time.LocalDate
import java.time.LocalTime

object FeedbackCellLambda11 {
    @Composable
    fun content() {
        Column {
            val modifier = Modifier.fillMaxWidth()
            // Date and time come from the device clock, so the output differs between runs.
            val activityDate: LocalDate = LocalDate.now()
            val startTime: LocalTime = LocalTime.now()
            val source: ActivitySource = ActivitySource.STRAVA
            // Type and main type get different values, ENDURANCE and VO2MAX.
            val type: TrainingType = TrainingType.ENDURANCE
            val main: TrainingType = TrainingType.VO2MAX
            val perceivedExertion = Rpe(9)
            // Handed to the cell in list order.
            val dataFields =
                listOf<@Composable (Modifier) -> Unit>(
                    ComposableSingletonsFeedbackCellKt.lambda8,
                    ComposableSingletonsFeedbackCellKt.lambda9,
                    ComposableSingletonsFeedbackCellKt.lambda10,
                )
            // Every callback is empty, so taps do nothing. Only the video attachment is flagged.
            FeedbackCell(
                title = "10x 1 min vo2max followed by breakaway bingo",
                activityDate = activityDate,
                startTime = startTime,
                perceivedExertion = perceivedExertion,
                trainingType = type,
                mainTrainingType = main,
                source = source,
                description = "10",
                dataFields = dataFields,
                hasVideoAttachment = true,
                onVideoClicked = {},
                hasHrAttachment = false,
                deleteCallback = {},
                onActivityClicked = {},
                onAddVideoFeedbackClicked = {},
                modifier = modifier,
            )
        }
    }
}

/*
 * Builds a sample feedback cell inside a Column from fixed text, enum values and three data-field
 * lambdas. The cell gets the current date and time and a score of 10, with showNoRpeField set and
 * showEditChip cleared.
 */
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

object FeedbackCellNoRpeSample {
    @Composable
    fun content() {
        Column {
            val modifier = Modifier.fillMaxWidth()
            // Both are read from the device clock each time the body runs, because nothing
            // remembers them, so the shown date and time can change across recompositions.
            val activityDate: LocalDate = LocalDate.now()
            val startTime: LocalTime = LocalTime.now()
            val source: ActivitySource = ActivitySource.STRAVA
            val type: TrainingType = TrainingType.ENDURANCE
            val main: TrainingType = TrainingType.VO2MAX
            val perceivedExertion = Rpe(9)
            // Each entry is a composable that takes a Modifier, and the list holds three of them
            // in a fixed order.
            val dataFields =
                listOf<@Composable (Modifier) -> Unit>(
                    FeedbackCellNoRpeSampleTotalTimeField.content,
                    FeedbackCellNoRpeSampleHeartRateField.content,
                    feedbackCellNoRpeSamplePowerField,
                )
            // Every callback is empty, so taps do nothing. Only the no-RPE field is shown.
            FeedbackCell(
                title = "10x 1 min vo2max followed by breakaway bingo",
                date = activityDate,
                time = startTime,
                rpe = perceivedExertion,
                trainingType = type,
                secondaryTrainingType = main,
                activitySource = source,
                score = "10",
                dataFields = dataFields,
                showNoRpeField = true,
                onAddFeedbackClick = {},
                showEditChip = false,
                onEditFeedbackClick = {},
                onOpenWorkoutScoreExplanation = {},
                onActivitySourceClick = {},
                modifier = modifier,
            )
        }
    }
}

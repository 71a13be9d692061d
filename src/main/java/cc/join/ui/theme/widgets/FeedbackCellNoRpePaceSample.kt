/*
 * Renders one sample FeedbackCell in a Column with a STRAVA source, the current date and time, the
 * string "10", and three field entries. content() keeps no state and needs no call order.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import cc.join.ActivitySource
import cc.join.Rpe
import cc.join.TrainingType
import java.time.LocalDate
import java.time.LocalTime

/**
 * Because this is an object, content() can be called without an instance, and it reads no fields.
 */
object FeedbackCellNoRpePaceSample {
    @Composable
    fun content() {
        // Arrangement.Top and Alignment.Start are Column's defaults, so stating them leaves the
        // layout unchanged.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Matches FeedbackCellSample except for the three-entry list and the first boolean,
            // which is true here.
            FeedbackCell(
                "10x 1 min vo2max followed by breakaway bingo",
                LocalDate.now(),
                LocalTime.now(),
                Rpe(9),
                TrainingType.ENDURANCE,
                TrainingType.VO2MAX,
                ActivitySource.STRAVA,
                "10",
                listOf(
                    feedbackCellNoRpePaceSampleTotalTimeField,
                    feedbackCellNoRpePaceSampleHeartRateField,
                    feedbackCellNoRpePaceSamplePaceField,
                ),
                true,
                {},
                false,
                {}, {}, {},
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }

}

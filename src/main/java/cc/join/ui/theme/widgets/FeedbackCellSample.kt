/*
 * Renders one sample FeedbackCell with a STRAVA source, the current date and time, and four field
 * entries, and also holds a replaceable Power field lambda. content() only passes constants, while
 * editChipSamplePowerField is shared mutable state: any assignment to it changes what every later
 * reader renders.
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
 * editChipSamplePowerField draws the same "Power" and "244" pair as
 * FeedbackCellSamplePowerField.content and passes the given modifier through unchanged. Because it
 * is a var, replacing it changes that field without touching content().
 */
object FeedbackCellSample {
    @Composable
    fun content() {
        // The date and time come from now() on each recomposition, so the shown values follow the
        // system clock.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Matches FeedbackCellNoRpePaceSample except for the four-entry list and the first boolean
            // being false. The other arguments are identical.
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
                    feedbackCellSampleRpeField,
                    feedbackCellSampleTotalTimeField,
                    feedbackCellSampleHeartRateField,
                    feedbackCellSamplePowerField,
                ),
                false,
                {},
                false,
                {}, {}, {},
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }

    /**
     * FeedbackCellEditChipSample reads this as its fourth sample field, on each run.
     */
    var editChipSamplePowerField: @Composable (Modifier) -> Unit = { modifier ->
        FeedbackCellDataField(
            "Power",
            "244",
            "",
            modifier
        )
    }
}

/*
 * Renders one sample FeedbackCell inside a Column, filled with a fixed title, two training types,
 * an Rpe of 9, a source, four fields from other sample objects and empty callbacks.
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

object FeedbackCellEditChipSample {
    /**
     * Declared as a var, so callers can replace the content; the lambda body runs on each
     * composition, not when the object is created.
     */
    var content: @Composable () -> Unit = {
        Column {
            // Date and time are read from the clock on every composition, so the rendered date and
            // time change between runs.
            val date = LocalDate.now()
            val time = LocalTime.now()
            val source = ActivitySource.STRAVA
            val type = TrainingType.ENDURANCE
            val secondType = TrainingType.VO2MAX
            val rpe = Rpe(9)
            // Sample data fields shown in the cell
            val fields = listOf(
                FeedbackCellSampleTotalTimeField.editChipSampleRpeField,
                FeedbackCellSampleHeartRateField.editChipSampleTotalTimeField,
                FeedbackCellSamplePowerField.editChipSampleHeartRateField,
                FeedbackCellSample.editChipSamplePowerField
            )
            // Arguments are positional, so their order must match FeedbackCell's parameter list;
            // each empty lambda does nothing when invoked.
            FeedbackCell(
                "10x 1 min vo2max followed by breakaway bingo",
                date,
                time,
                rpe,
                type,
                secondType,
                source,
                "10",
                fields,
                false,
                {},
                true,
                {},
                {},
                {},
                Modifier.fillMaxWidth()
            )
        }
    }
}

/*
 * Renders one sample FeedbackCell in a top-aligned Column with a JOIN activity source, the current
 * date, null in the time and string slots, and four field entries. content() keeps no state.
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

object FeedbackCellJoinSourceSample {
    @Composable
    fun content() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // All arguments except modifier are positional, so swapping the two TrainingType
            // values, the two booleans or the trailing empty lambdas would still compile but
            // change the cell. LocalDate.now() is read again on each recomposition.
            FeedbackCell(
                "10x 1 min vo2max followed by breakaway bingo",
                LocalDate.now(),
                null,
                Rpe(2),
                TrainingType.ENDURANCE,
                TrainingType.VO2MAX,
                ActivitySource.JOIN,
                null,
                listOf(
                    feedbackCellJoinSourceSampleRpeField,
                    feedbackCellJoinSourceSampleTotalTimeField,
                    feedbackCellJoinSourceSampleHeartRateField,
                    feedbackCellJoinSourceSamplePowerField,
                ),
                false,
                {},
                false,
                {}, {}, {},
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

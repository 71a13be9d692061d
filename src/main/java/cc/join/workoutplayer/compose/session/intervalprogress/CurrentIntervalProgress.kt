/*
 * Draws a rounded track for the current interval, with a fill that grows as time passes, elapsed
 * time on the left and remaining time on the right. State comes from the view model's
 * progressFlow, and each new Progress recomposes the bar. The fill width is elapsed time divided
 * by total time, and its gradient follows the interval's zone. The remaining time comes ready-made
 * from Progress.
 */
package cc.join.workoutplayer.compose.session.intervalprogress

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import cc.join.ui.formatting.DurationFormatter
import cc.join.ui.theme.WorkoutPlayerTheme
import cc.join.ui.theme.utils.animated
import cc.join.ui.theme.widgets.horizontalGradientBrushFor
import kotlin.time.Duration.Companion.seconds

@Composable
fun CurrentIntervalProgressBar(
    modifier: Modifier = Modifier,
    model: CurrentIntervalProgressViewModel = viewModel(factory = DefaultCurrentIntervalProgressViewModel.Factory),
) {
    // collectAsStateWithLifecycle pauses collection while the lifecycle is below started, so the
    // bar keeps its last value until it resumes.
    val progress by model.progressFlow.collectAsStateWithLifecycle()

    // The Box is the unfilled track. Its children align to the start edge, so the fill grows from
    // there and the labels draw on top of it.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(32.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant),
        contentAlignment = Alignment.CenterStart,
    ) {
        // A zero total duration would otherwise divide by zero.
        val progressFraction = if (progress.totalDuration == 0.seconds) {
            // With no duration the bar stays empty. Otherwise, 15 s elapsed of 60 s gives 0.25, so
            // the fill spans a quarter of the track.
            0f
        } else {
            (progress.elapsedDuration / progress.totalDuration).toFloat()
        }

        // The fill uses the track's 32 dp corner shape so its leading edge stays rounded, and its
        // width fraction goes through animated() instead of being set directly.
        Spacer(
            Modifier
                .fillMaxWidth(progressFraction.animated())
                .fillMaxHeight()
                .background(
                    brush = horizontalGradientBrushFor(progress.zone),
                    shape = RoundedCornerShape(32.dp),
                ),
        )

        Row(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 10.dp, bottom = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Tabular figures ("tnum") give every digit the same width, so the labels don't shift
            // as the seconds change.
            Text(
                text = DurationFormatter.formatDuration(progress.elapsedDuration),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 20.sp,
                style = MaterialTheme.typography.titleMedium.copy(
                    fontFeatureSettings = "tnum",
                ),
            )

            // The weighted spacer takes up the free width, which pushes the remaining time to the
            // far end.
            Spacer(Modifier.weight(1f))

            // Remaining time is formatted with RoundingMode.Up and gets a leading minus so it
            // reads as a countdown.
            Text(
                text = "-" + DurationFormatter.formatMinutesAndSeconds(
                    progress.remainingDuration,
                    DurationFormatter.RoundingMode.Up,
                ),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 20.sp,
                style = MaterialTheme.typography.titleMedium.copy(
                    fontFeatureSettings = "tnum",
                ),
            )
        }
    }
}

@Preview
@Composable
private fun CurrentIntervalProgressPreview() {
    WorkoutPlayerTheme {
        Box(
            modifier = Modifier
                .size(80.dp)
                .padding(16.dp),
            contentAlignment = Alignment.Center,
        ) {
            CurrentIntervalProgressBar(model = PreviewCurrentIntervalProgressViewModel)
        }
    }
}

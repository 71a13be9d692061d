/*
 * Draws a labelled pair of horizontal progress bars: an optional target bar above an actual bar,
 * each value right-aligned beside its bar, and a bold title underneath. WorkoutScoreExecutionBar
 * lays out the rows and passes each fraction and brush to the private ProgressBar. ProgressBar
 * stacks an optional grey track under a rounded fill whose width is that fraction of the available
 * width. The target bar and its text each appear only when both targetProgress and targetFormatted
 * are non-null.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.extensions.solid

/**
 * targetProgress and actualProgress are used as fractions of the bar column's width. Set showTrack
 * to false to draw the fills without the grey background track.
 */
@Composable
fun WorkoutScoreExecutionBar(
    title: String,
    targetProgress: Float?,
    actualProgress: Float,
    targetFormatted: String?,
    actualTotalFormatted: String,
    actualBrush: Brush,
    modifier: Modifier = Modifier,
    showTrack: Boolean,
) {
    Column(
        modifier = modifier,
    ) {
        Row {
            Column(
                modifier = Modifier
                    .weight(1f),
            ) {
                if (targetProgress != null && targetFormatted != null) {
                    ProgressBar(
                        progress = targetProgress,
                        brush = Brush.solid(MaterialTheme.colorScheme.primary),
                        modifier = Modifier.padding(bottom = 8.dp),
                        showTrack = showTrack,
                    )
                }
                ProgressBar(
                    progress = actualProgress,
                    brush = actualBrush,
                    showTrack = showTrack,
                )
            }

            // The value column is at least 64dp wide, so short values still leave the bars the
            // same width; longer text widens the column.
            Column(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .widthIn(min = 64.dp),
                horizontalAlignment = Alignment.End,
            ) {
                if (targetProgress != null && targetFormatted != null) {
                    // The tabular-figure setting "tnum" gives every digit the same width, so
                    // values keep their width as the numbers change.
                    Text(
                        text = targetFormatted,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontWeight = FontWeight.Normal,
                            fontSize = 14.sp,
                            fontFeatureSettings = "tnum",
                        ),
                        modifier = Modifier.padding(bottom = 8.dp),
                    )
                }
                Text(
                    text = actualTotalFormatted,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontWeight = FontWeight.Normal,
                        fontSize = 14.sp,
                        fontFeatureSettings = "tnum",
                    ),
                    color = MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier.padding(bottom = 8.dp),
                )
            }
        }
        // The title spans the full width below both columns.
        Text(
            text = title,
            color = MaterialTheme.colorScheme.primary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

@Preview
@Composable
private fun WorkoutScorePreview() {
    JoinTheme {
        // Sample values for the IDE preview only, with both target arguments set so that the
        // target row is shown.
        WorkoutScoreExecutionBar(
            title = "RIDER GAIN",
            targetProgress = 0.01f,
            actualProgress = 0.03f,
            targetFormatted = "0/1€",
            actualTotalFormatted = "4/3€",
            actualBrush = Brush.solid(Color(0xFF5598EE)),
            showTrack = true
        )
    }
}

@Composable
private fun ProgressBar(
    progress: Float,
    brush: Brush,
    modifier: Modifier = Modifier,
    showTrack: Boolean = true,
) {
    // Both the track and the fill use the full 16dp height of this box.
    Box(
        modifier = modifier
            .height(16.dp),
    ) {
        // The track is drawn first, so the fill paints over it.
        if (showTrack) {
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        brush = Brush.solid(Color(0xFFECEDED)),
                        shape = RoundedCornerShape(8.dp)
                    )
            )
        }

        // The fill width is the fraction of the available width, raised to at least 16dp. For
        // example, 0.03 of 200dp is 6dp, which becomes 16dp, so the 8dp corners still form a full
        // pill. Because of the minimum, a progress of 0 still shows a 16dp fill.
        Spacer(
            modifier = Modifier
                .fillMaxHeight()
                .widthIn(min = 16.dp)
                .fillMaxWidth(progress)
                .background(
                    brush = brush,
                    shape = RoundedCornerShape(8.dp)
                )
        )
    }
}

package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp

import cc.join.WorkoutZone
import cc.join.ui.theme.extensions.solid

internal object WorkoutScoreExecutionBarSample {
  @Composable
  operator fun invoke() {
    // Outer padding is 16 dp, and every bar except the last adds 16 dp bottom padding as the gap.
    Column(
      modifier = Modifier.padding(16.dp).fillMaxSize(),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      // targetProgress 0.8 and actualProgress 0.5 differ so both fills are visible, here on the
      // track.
      WorkoutScoreExecutionBar(
        title = "Total time",
        targetProgress = 0.8f,
        actualProgress = 0.5f,
        targetFormatted = "1:20:00",
        actualTotalFormatted = "1:08:12",
        actualBrush = Brush.solid(MaterialTheme.colorScheme.j0()),
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
        showTrack = true
      )
      // Both ends together: targetProgress 0.0 with actualProgress 1.0, with no track, on the
      // Vo2Max zone brush.
      WorkoutScoreExecutionBar(
        title = "VO2max 100-200",
        targetProgress = 0.0f,
        actualProgress = 1.0f,
        targetFormatted = "0:00",
        actualTotalFormatted = "08:00",
        actualBrush = horizontalGradientBrushFor(WorkoutZone.Vo2Max),
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
        showTrack = false
      )
      // targetProgress and targetFormatted are null, so this covers a bar with no target, on the
      // track.
      WorkoutScoreExecutionBar(
        title = "RPE",
        targetProgress = null,
        actualProgress = 0.6f,
        targetFormatted = null,
        actualTotalFormatted = "6",
        actualBrush = Brush.solid(MaterialTheme.colorScheme.j0()),
        modifier = Modifier.fillMaxWidth(),
        showTrack = true
      )
    }
  }
}

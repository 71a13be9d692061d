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
import cc.join.ui.theme.extensions.fromColor

internal object WorkoutScoreExecutionBarSample {
  @Composable
  operator fun invoke() {
    // Outer padding is 16 dp, and every bar except the last adds 16 dp bottom padding as the gap.
    Column(
      modifier = Modifier.padding(16.dp).fillMaxSize(),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      // progress 0.8 and zoneProgress 0.5 differ so both fills are visible, here while loading.
      WorkoutScoreExecutionBar(
        leftText = "Total time",
        progress = 0.8f,
        zoneProgress = 0.5f,
        rightText = "1:20:00",
        centerText = "1:08:12",
        brush = Brush.fromColor(MaterialTheme.colorScheme.j0()),
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
        isLoading = true
      )
      // Both ends together: progress 0.0 with zoneProgress 1.0, not loading, on the Vo2Max zone
      // brush.
      WorkoutScoreExecutionBar(
        leftText = "VO2max 100-200",
        progress = 0.0f,
        zoneProgress = 1.0f,
        rightText = "0:00",
        centerText = "08:00",
        brush = workoutZoneBrush(WorkoutZone.Vo2Max),
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
        isLoading = false
      )
      // progress and rightText are null, so this covers a bar with neither value, while loading.
      WorkoutScoreExecutionBar(
        leftText = "RPE",
        progress = null,
        zoneProgress = 0.6f,
        rightText = null,
        centerText = "6",
        brush = Brush.fromColor(MaterialTheme.colorScheme.j0()),
        modifier = Modifier.fillMaxWidth(),
        isLoading = true
      )
    }
  }
}

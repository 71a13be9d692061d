/*
 * Draws one workout part as a bar with rounded corners and a gradient chosen by zone. The duration
 * sits on the left, with an optional lowercase label after it, and a value with its unit is pushed
 * to the right edge. WorkoutPartListItem builds the Box and the Row and hands the duration to
 * DurationText. DurationText is a RowScope extension so that its alignByBaseline calls share one
 * baseline with the other texts in the row.
 */
package cc.join.workoutplayer.ui.theme.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cc.join.WorkoutZone
import cc.join.ui.theme.WorkoutPlayerTheme
import cc.join.ui.theme.widgets.horizontalGradientBrushFor
import cc.join.workoutplayer.ui.R

import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

// Shows the whole hours and the minutes component; seconds are not displayed.
@Composable
private fun RowScope.DurationText(duration: Duration) {
  // toComponents gives whole hours and a minutes part from 0 to 59. For example, 75 minutes gives
  // hours 1 and minutes 15, so both pairs are drawn. 120 minutes gives minutes 0, so only the hour
  // pair is drawn. 59 seconds gives 0 and 0, so nothing is drawn and the row starts at the label.
  duration.toComponents { hours, minutes, _, _ ->
    if (hours > 0) {
      // The "tnum" font feature asks for tabular figures, so digits have equal widths and numbers
      // line up from row to row.
      Text(
        "$hours",
        modifier = Modifier.padding(end = 4.dp).alignByBaseline(),
        style = MaterialTheme.typography.bodyLarge.copy(fontFeatureSettings = "tnum")
      )
      // The unit word is the lowercased string resource, drawn at a fixed 20 sp in onSurface
      // colour, separate from the number's style.
      Text(
        stringResource(R.string.hours_unit).lowercase(),
        modifier = Modifier.padding(end = 8.dp).alignByBaseline(),
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 20.sp,
        style = MaterialTheme.typography.bodyLarge
      )
    }
    if (minutes > 0) {
      Text(
        "$minutes",
        modifier = Modifier.padding(end = 4.dp).alignByBaseline(),
        style = MaterialTheme.typography.bodyLarge.copy(fontFeatureSettings = "tnum")
      )
      Text(
        stringResource(R.string.minutes_unit).lowercase(),
        modifier = Modifier.alignByBaseline(),
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 20.sp,
        style = MaterialTheme.typography.bodyLarge
      )
    }
  }
}

@Composable
public fun WorkoutPartListItem(
  modifier: Modifier = Modifier,
  duration: Duration,
  showLabel: Boolean,
  value: String?,
  unit: String,
  zone: WorkoutZone = WorkoutZone.Recovery,
) {
  // clip comes before background so the gradient is cut to the rounded corners. Padding comes
  // after it, so the gradient also fills the 16 dp side insets.
  Box(
    modifier =
      modifier
        .clip(RoundedCornerShape(12.dp))
        .background(brush = horizontalGradientBrushFor(zone))
        .padding(start = 16.dp, end = 16.dp),
    contentAlignment = Alignment.Center,
  ) {
    Row(verticalAlignment = Alignment.CenterVertically) {
      DurationText(duration)

      // The label uses 16 dp of start padding, so it keeps its gap even when DurationText draws
      // nothing.
      if (showLabel) {
        Text(
          stringResource(R.string.part_label).lowercase(),
          color = MaterialTheme.colorScheme.onSurface,
          fontSize = 20.sp,
          modifier = Modifier.padding(start = 16.dp).alignByBaseline(),
          style = MaterialTheme.typography.bodyLarge,
        )
      }

      // This will hit the rightmost edge of the Row.
      Spacer(Modifier.size(1.dp).weight(1f))

      // A null value is shown as "-", so the row keeps its layout when no target value is known.
      Text(
        "${value ?: "-"}",
        modifier = Modifier.padding(end = 8.dp).alignByBaseline(),
        style = MaterialTheme.typography.bodyLarge.copy(fontFeatureSettings = "tnum"),
      )
      Text(
        unit,
        modifier = Modifier.alignByBaseline(),
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 20.sp,
        style = MaterialTheme.typography.bodyLarge,
      )
    }
  }
}

/**
 * Five fixed 60 dp rows show these cases: hours only, hours with minutes, minutes only, under a
 * minute, and a value with a unit.
 */
@Composable
@Preview
private fun WorkoutPartListItemPreview() {
  WorkoutPlayerTheme {
    Column {
      WorkoutPartListItem(
        modifier = Modifier.height(60.dp),
        duration = 120.minutes,
        showLabel = true,
        value = null,
        unit = ""
      )
      WorkoutPartListItem(
        modifier = Modifier.height(60.dp),
        duration = 75.minutes,
        showLabel = true,
        value = null,
        unit = ""
      )
      WorkoutPartListItem(
        modifier = Modifier.height(60.dp),
        duration = 5.minutes,
        showLabel = true,
        value = null,
        unit = "",
        zone = WorkoutZone.Threshold,
      )
      WorkoutPartListItem(
        modifier = Modifier.height(60.dp),
        duration = 59.seconds,
        showLabel = true,
        value = null,
        unit = "",
        zone = WorkoutZone.Threshold,
      )
      WorkoutPartListItem(
        modifier = Modifier.height(60.dp),
        duration = 45.minutes + 32.seconds,
        showLabel = true,
        value = "209",
        unit = "W"
      )
    }
  }
}

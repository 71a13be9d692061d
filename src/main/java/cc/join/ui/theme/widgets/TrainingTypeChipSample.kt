/*
 * Previews TrainingTypeChip on a gradient background in two cases, a selection of another type and
 * no selection, separated by a 16 dp spacer.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cc.join.TrainingType
import cc.join.WorkoutZone

internal object TrainingTypeChipSample {
  @Composable
  operator fun invoke() {
    // The background brush comes from horizontalGradientBrushFor with the Endurance zone.
    Column(
      modifier = Modifier.background(
        brush = horizontalGradientBrushFor(WorkoutZone.Endurance),
      ),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      // selected is ENDURANCE while type is VO2MAX, so this chip covers a type that is not the
      // selected one.
      TrainingTypeChip(
        selected = TrainingType.ENDURANCE,
        type = TrainingType.VO2MAX
      )
      Spacer(
        modifier = Modifier.height(16.dp),
      )
      // A null selection covers the chip's nothing-selected case.
      TrainingTypeChip(
        selected = null,
        type = TrainingType.ENDURANCE
      )
    }
  }
}

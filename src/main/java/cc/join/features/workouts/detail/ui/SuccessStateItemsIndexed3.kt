/*
 * Draws one workout interval block per lazy-list index, hands it the shared blocks visibility, and
 * closes each block with either a divider or spacing.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SuccessStateItemsIndexed3(
  private val items: List<WorkoutDetails.Block>,
  private val details: WorkoutDetails,
  private val state: MutableState<WorkoutBlocksVisibility>
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    val block = items[index]
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
      WorkoutIntervalBlock(
        block,
        getBlocksVisibility(state),
        Modifier.padding(horizontal = 16.dp)
      )
      // The last block ends with spacing, every other one with a divider
      if (index == details.blocks.size - 1) {
        Spacer(Modifier.height(16.dp))
      } else {
        HorizontalDivider(Modifier.width(24.dp))
      }
    }
  }
}

/*
 * Renders the session screen's bottom-sheet body as the upcoming parts list, sized from the
 * captured width and maxHeight. The sheet state is read to tell the list whether it is expanded,
 * and the list's toggle drives that same state through the captured coroutine scope.
 */
package cc.join.workoutplayer.compose.session.session

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.coerceAtMost
import androidx.compose.ui.unit.dp

import cc.join.workoutplayer.compose.session.upcoming.UpcomingParts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Bottom-sheet body. Captures scaffoldState/maxHeight. */
@OptIn(ExperimentalMaterial3Api::class)
internal class SessionScreenBottomSheetContent(
  private val scaffoldState: BottomSheetScaffoldState,
  private val width: Dp,
  private val maxHeight: Dp,
  private val scope: CoroutineScope,
) {
  /** Bottom-sheet body. */
  @OptIn(ExperimentalMaterial3Api::class)
  @Composable
  fun ColumnScope.content() {
    // Read during composition, so the list recomposes with a new flag once the sheet settles in
    // another state.
    val expanded = scaffoldState.bottomSheetState.currentValue == SheetValue.Expanded
    // Width is kept at least width and at most maxHeight capped at 480dp; for example, maxHeight
    // 600dp gives 480dp and 300dp gives 300dp.
    UpcomingParts(
      modifier = Modifier
        .fillMaxWidth()
        .widthIn(min = width, max = maxHeight.coerceAtMost(480.dp)),
      expanded = expanded,
      onToggle = {
        scope.launch {
          // Rechecks the live value when the coroutine runs instead of using expanded; expand and
          // partialExpand suspend, hence scope.launch.
          if (scaffoldState.bottomSheetState.currentValue == SheetValue.Expanded) scaffoldState.bottomSheetState.partialExpand()
          else scaffoldState.bottomSheetState.expand()
        }
      },
    )
  }
}

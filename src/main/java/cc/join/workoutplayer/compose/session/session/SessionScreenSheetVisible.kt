/*
 * Shared predicate mapping a sheet value to visibility, so Expanded and PartiallyExpanded both
 * count as visible.
 */
package cc.join.workoutplayer.compose.session.session

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue

/** True for every sheet value except [SheetValue.Hidden]. */
@OptIn(ExperimentalMaterial3Api::class)
internal object SessionScreenSheetVisible : (SheetValue) -> Boolean {
  override operator fun invoke(it: SheetValue) = it != SheetValue.Hidden
}

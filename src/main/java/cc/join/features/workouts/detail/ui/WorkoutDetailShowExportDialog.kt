/*
 * Opens the sheet flagged by modeSheetVisible; WorkoutExportOptionSelected sets the flag back to
 * false.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.runtime.MutableState

internal class WorkoutDetailShowExportDialog(private val modeSheetVisible: MutableState<Boolean>) : () -> Unit {
  override operator fun invoke() {
    updateExportModeSheetVisible(modeSheetVisible, true)
  }
}

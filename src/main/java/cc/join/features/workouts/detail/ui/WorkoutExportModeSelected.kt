/*
 * Handles the export mode picked in the export sheet. It hides that sheet, then exports with the
 * chosen mode and the option that WorkoutExportOptionSelected stored earlier.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.runtime.MutableState
import cc.join.features.workouts.detail.WorkoutExportMode
import cc.join.features.workouts.detail.WorkoutExportOption
import cc.join.features.workouts.detail.viewmodel.WorkoutsDetailViewModel

internal class WorkoutExportModeSelected(
  private val model: WorkoutsDetailViewModel,
  private val exportSheetVisible: MutableState<Boolean>,
  private val selectedOption: MutableState<WorkoutExportOption>
) : (WorkoutExportMode) -> Unit {
  override operator fun invoke(it: WorkoutExportMode) {
    updateExportSheetVisible(exportSheetVisible, false)
    // The option is read from state at call time, so it reflects the latest selection.
    model.selectExport(getSelectedExportOption(selectedOption), it)
  }
}

/*
 * Handles a chosen export option. It hides the sheet flagged by modeSheetVisible and stores the
 * option, then either opens the export sheet to pick a mode or exports at once.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.runtime.MutableState
import cc.join.features.workouts.detail.WorkoutExportMode
import cc.join.features.workouts.detail.WorkoutExportOption
import cc.join.features.workouts.detail.viewmodel.WorkoutsDetailViewModel

internal class WorkoutExportOptionSelected(
  private val model: WorkoutsDetailViewModel,
  private val modeSheetVisible: MutableState<Boolean>,
  private val selectedOption: MutableState<WorkoutExportOption>,
  private val exportSheetVisible: MutableState<Boolean>
) : (WorkoutExportOption) -> Unit {
  override operator fun invoke(it: WorkoutExportOption) {
    updateExportModeSheetVisible(modeSheetVisible, false)
    // This must happen before the export sheet opens, because WorkoutExportModeSelected reads the
    // stored option when a mode is picked.
    setSelectedExportOption(selectedOption, it)
    // These options open the sheet to pick an export mode; all others export with power
    when (it) {
      WorkoutExportOption.WAHOO,
      WorkoutExportOption.GARMIN,
      WorkoutExportOption.TRAINING_PEAKS,
      WorkoutExportOption.FIT_FILE -> updateExportSheetVisible(exportSheetVisible, true)
      else -> model.selectExport(it, WorkoutExportMode.POWER)
    }
  }
}

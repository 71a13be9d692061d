/*
 * Callback used by WorkoutScorePickerAdapter to report the selected WorkoutScoreType along with
 * the picker view that raised it.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.enums.WorkoutScoreType

interface OnWorkoutScoreTypeSelectedListener {
    fun onSelected(pickerView: HorizontalPickerView, type: WorkoutScoreType)
}

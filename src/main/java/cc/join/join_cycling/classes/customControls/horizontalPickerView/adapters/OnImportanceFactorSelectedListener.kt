/*
 * Callback used by ImportanceFactorPickerAdapter to report the selected factor together with the
 * picker view that raised it.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.models.smartTraining.QuickRide

interface OnImportanceFactorSelectedListener {
    fun onSelected(pickerView: HorizontalPickerView, factor: QuickRide.ImportanceFactor)
}

/*
 * Callback through which a horizontal picker reports the chosen distance as a Double.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView

interface OnDistanceSelectedListener {
    fun onDistanceSelected(pickerView: HorizontalPickerView, distance: Double)
}

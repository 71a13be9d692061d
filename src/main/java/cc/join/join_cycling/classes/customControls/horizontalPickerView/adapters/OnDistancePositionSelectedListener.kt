package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView

/**
 * Reports the selected row index rather than a distance value.
 */
interface OnDistancePositionSelectedListener {
    fun onSelected(pickerView: HorizontalPickerView, position: Int)
}

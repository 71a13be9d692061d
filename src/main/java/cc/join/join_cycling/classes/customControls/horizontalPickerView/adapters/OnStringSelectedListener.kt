/*
 * Callback used by StringPickerAdapter to report the selected row as a raw adapter position.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView

interface OnStringSelectedListener {
    fun onSelected(pickerView: HorizontalPickerView, position: Int)
}

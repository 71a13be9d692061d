/*
 * Callback used by TimePickerAdapter to report the chosen time of day in milliseconds.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView

interface OnTimeSelectedListener {
    fun onSelected(pickerView: HorizontalPickerView, time: Long)
}

/*
 * Callback through which a horizontal picker reports the chosen date as a non-null Date.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import java.util.Date

interface OnDateSelectedListener {
    fun onDateSelected(pickerView: HorizontalPickerView, date: Date)
}

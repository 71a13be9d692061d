/*
 * Callback reporting which row a distance picker selected, by position rather than by distance
 * value.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView

interface OnDistancePositionSelectedListener {
    fun onDistancePositionSelected(pickerView: HorizontalPickerView, position: Int)
}

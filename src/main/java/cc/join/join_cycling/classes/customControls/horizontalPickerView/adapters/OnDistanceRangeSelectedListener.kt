/*
 * Callback reporting a chosen distance range; either bound may be null, which implementers must
 * handle.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView

interface OnDistanceRangeSelectedListener {
    fun onDistanceRangeSelected(pickerView: HorizontalPickerView, fromValue: Double?, toValue: Double?)
}

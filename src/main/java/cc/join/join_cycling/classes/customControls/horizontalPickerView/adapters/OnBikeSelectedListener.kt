/*
 * Callback through which a horizontal picker reports the chosen bike type, which may be null.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import cc.join.BikeType
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView

interface OnBikeSelectedListener {
    fun onBikeSelected(pickerView: HorizontalPickerView, bikeType: BikeType?)
}

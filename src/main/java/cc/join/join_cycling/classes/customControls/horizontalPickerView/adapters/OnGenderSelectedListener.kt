/*
 * Callback used by GenderPickerAdapter to report the gender at the newly selected position.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import cc.join.Gender
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView

interface OnGenderSelectedListener {
    fun onGenderSelected(pickerView: HorizontalPickerView, gender: Gender)
}

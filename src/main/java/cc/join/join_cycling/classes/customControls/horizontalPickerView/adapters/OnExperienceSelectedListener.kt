/*
 * Callback through which a horizontal picker reports the chosen experience type; the value may be
 * null.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import cc.join.ExperienceType
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView

interface OnExperienceSelectedListener {
    fun onExperienceSelected(pickerView: HorizontalPickerView, experienceType: ExperienceType?)
}

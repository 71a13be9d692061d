/*
 * Supplies StringPickerAdapter with its row count and per-row titles; a null title is shown as
 * empty text.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView

interface StringPickerAdapterDataSource {
    fun getCount(pickerView: HorizontalPickerView): Int

    fun getTitle(pickerView: HorizontalPickerView, position: Int): String?
}

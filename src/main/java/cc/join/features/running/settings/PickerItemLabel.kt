/*
 * Renders an integer as its decimal text inside a horizontal picker entry.
 */
package cc.join.features.running.settings

import androidx.compose.runtime.Composable
import cc.join.ui.theme.widgets.HorizontalPickerText

@Composable
fun PickerItemLabel(value: Int) {
    HorizontalPickerText(text = value.toString())
}

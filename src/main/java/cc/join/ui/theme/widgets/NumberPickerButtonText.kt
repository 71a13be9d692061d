/*
 * Renders one fixed string as a Material 3 Text inside a row, using the color and style given at
 * construction.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

internal class NumberPickerButtonText(
    private val text: String,
    private val color: Color,
    private val style: TextStyle
) {
    @Composable
    fun RowScope.content() {
        Text(
            text = text,
            color = color,
            style = style
        )
    }
}

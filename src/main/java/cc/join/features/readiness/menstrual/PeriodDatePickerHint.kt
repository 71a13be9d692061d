/*
 * Composable hint text shown with a period date picker. It is indented 16.dp from the start and
 * drawn in the theme's onSurfaceVariant colour, which sets it apart from the label. It displays
 * the text given to the constructor unchanged, with no formatting.
 */
package cc.join.features.readiness.menstrual

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class PeriodDatePickerHint(
    private val text: String,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Text(
            modifier = Modifier.padding(start = 16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            text = text
        )
    }
}

/*
 * Composable label text for a period date picker. It is indented 16.dp at the start and top, and
 * unlike the hint it keeps the default text colour.
 */
package cc.join.features.readiness.menstrual

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class PeriodDatePickerLabel(
    private val text: String,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Text(
            text = text,
            modifier = Modifier.padding(start = 16.dp, top = 16.dp),
        )
    }
}

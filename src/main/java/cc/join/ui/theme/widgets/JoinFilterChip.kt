/*
 * Draws a Material3 filter chip with a bold 13 sp label, 16 dp rounded corners and no border, and
 * takes its colors from the current theme.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun JoinFilterChip(
    selected: Boolean,
    onClick: () -> Unit,
    text: String
) {
    val chipShape = RoundedCornerShape(16.dp)
    // The two states swap colors: a selected chip draws an onSurface label on a surface
    // background, and an unselected chip draws a surface-colored label on primary at 20% alpha.
    val chipColors = FilterChipDefaults.filterChipColors(
        selectedLabelColor = MaterialTheme.colorScheme.onSurface,
        selectedContainerColor = MaterialTheme.colorScheme.surface,
        containerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.2f),
        labelColor = MaterialTheme.colorScheme.surface
    )

    // The caller owns the selected state, because the chip only reports clicks through onClick and
    // never toggles itself.
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { 
            Text(
                text = text,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            ) 
        },
        shape = chipShape,
        colors = chipColors,
        border = null
    )
}

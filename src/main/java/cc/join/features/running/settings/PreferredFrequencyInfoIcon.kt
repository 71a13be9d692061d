/*
 * Shows a small info icon. Tapping it logs an analytics event and then opens the tooltip passed
 * in. Opening the tooltip is a suspend call, so it is launched in the caller's coroutine scope.
 */
package cc.join.features.running.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cc.join.analytics.RunningSettingsEvents
import cc.join.analytics.manager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun PreferredFrequencyInfoIcon(
    scope: CoroutineScope,
    tooltipState: TooltipState
) {
    // The clickable sits after the padding, so the 8dp start gap is outside the tap area. The
    // remembered interaction source survives recomposition, and the null indication means no
    // ripple is shown.
    Icon(
        imageVector = Icons.Filled.Info,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier
            .padding(start = 8.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {
                    manager.trackEvent(RunningSettingsEvents.ClickPreferredFrequencyIcon)
                    scope.launch {
                        // The event is tracked before this launch, so it is logged even if the
                        // tooltip never appears.
                        tooltipState.show()
                    }
                }
            )
            .size(16.dp)
    )
}

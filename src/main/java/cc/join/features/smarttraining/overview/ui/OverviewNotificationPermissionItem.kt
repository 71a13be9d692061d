/*
 * Adapts the notification permission view into a lazy list item and forwards its dismiss and
 * settings actions unchanged.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class OverviewNotificationPermissionItem(
    private val onDismiss: () -> Unit,
    private val onSettings: () -> Unit,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        NotificationPermissionView(
            onDismiss = onDismiss,
            onSettings = onSettings,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 16.dp,
                    end = 16.dp,
                    bottom = 16.dp,
                )
        )
    }
}

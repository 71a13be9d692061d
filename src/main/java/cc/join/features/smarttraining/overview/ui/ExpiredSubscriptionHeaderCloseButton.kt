/*
 * Wraps a close icon button as a composable row-slot lambda, so it can be passed wherever a
 * RowScope content block is expected; each tap is forwarded to onClick.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

private class ExpiredSubscriptionHeaderCloseButton(
    private val onClick: () -> Unit,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        IconButton(onClick = onClick) {
            Icon(Icons.Default.Close, contentDescription = null)
        }
    }
}

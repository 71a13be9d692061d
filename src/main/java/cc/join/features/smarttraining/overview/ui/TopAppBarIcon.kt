/*
 * Draws the top app bar's action icon button, tinted with the theme's primaryContainer colour, and
 * calls onClick when pressed.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import cc.join.ui.theme.widgets.JoinIcon

private class TopAppBarIcon(private val onClick: () -> Unit) {
	/**
	 * The RowScope receiver means it can only be called inside a row scope.
	 */
	@Composable
	fun RowScope.TopAppBarIcon() {
		IconButton(onClick = onClick) {
			JoinIcon(
				iconRes = cc.join.core.ui.R.drawable.ic_toolbar_action,
				tint = MaterialTheme.colorScheme.primaryContainer,
			)
		}
	}
}

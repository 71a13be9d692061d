/*
 * Supplies a close icon button for placement in a row, which calls the given callback when tapped.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class WorkoutDetailNavIcon(
    private val onClick: () -> Unit,
) {

    @Composable
    fun RowScope.composeNavIcon() {
        // contentDescription is null, so accessibility services get no label for this icon.
        IconButton(
            onClick = onClick,
            content = { Icon(imageVector = Icons.Default.Close, contentDescription = null) },
        )
    }

}

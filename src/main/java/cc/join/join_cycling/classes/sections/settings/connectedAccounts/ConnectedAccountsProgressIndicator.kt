/*
 * Shows a 24dp circular loading spinner in the middle of whatever space its parent gives it, using
 * the app's JoinCircularProgressIndicator widget.
 */
package cc.join.join_cycling.classes.sections.settings.connectedAccounts

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cc.join.ui.theme.widgets.JoinCircularProgressIndicator

@Composable
fun ConnectedAccountsProgressIndicator() {
    // fillMaxSize makes the Box cover the whole parent area, so Center alignment places the
    // spinner there rather than top-left.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        JoinCircularProgressIndicator(modifier = Modifier.size(24.dp))
    }
}

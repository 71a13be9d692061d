/*
 * Draws the error and loading states of the running settings screen. An error shows a full-size
 * error view whose button calls model.onRetry, and loading shows a small centered spinner. Any
 * other state draws nothing here.
 */
package cc.join.features.running.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cc.join.ui.theme.widgets.JoinCircularProgressIndicator
import cc.join.ui.theme.widgets.JoinErrorView

class RenderStateContent(private val model: RunningSettingsViewModel) {
    @Composable
    fun renderState(state: RunningSettingsViewModel.State) = when (state) {
        is RunningSettingsViewModel.State.Error ->
            JoinErrorView(
                onButtonClick = { model.onRetry() },
                modifier = Modifier.fillMaxSize()
            )

        is RunningSettingsViewModel.State.Loading -> Box(
            Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // The spinner is fixed at 24 dp and centered by the full-size Box.
            JoinCircularProgressIndicator(
                Modifier.size(24.dp)
            )
        }
        else -> Unit
    }
}

/*
 * Renders the loaded running settings form and a Save button from the current view state, which is
 * read on each composition. Only the Loaded state draws anything here; other states produce no UI
 * from this class. Every form edit and the Save tap go to the view model, and the form fades to
 * half opacity while a save is running.
 */
package cc.join.features.running.settings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import cc.join.ui.theme.widgets.PrimaryButton
import cc.join.ui.theme.widgets.joinButtonElevation

class AnimatedSettingsContent(
    private val model: RunningSettingsViewModel,
    private val scrollState: ScrollState,
    private val viewState: State<RunningSettingsViewModel.State>
) {

    @Composable
    fun AnimatedVisibilityScope.renderContent() {
        (viewState.value as? RunningSettingsViewModel.State.Loaded)?.let { s ->
            // Dim the settings while a save is in progress
            val alpha by animateFloatAsState(
                targetValue = if (s.isSaving) 0.5f else 1f,
                label = "isSavingAlpha"
            )
            val useMetric = model.isPreferredSystemMetric()
            // Callbacks are passed by position, so their order must match showSettingsView's
            // parameters; the pace calculator callback takes pace and speed from this same state
            // snapshot.
            showSettingsView(
                useMetric,
                s,
                { model.setIncludeRunningWorkouts(it) },
                { model.setRunningExperience(it) },
                { model.setFrequency(it) },
                { model.onPaceCalculatorClicked(s.profile.pace, s.profile.speed) },
                { model.setSpeed(it) },
                scrollState,
                Modifier
                    .fillMaxSize()
                    .alpha(alpha)
            )
            // Save is only possible for modified data that is not already being saved
            val ok = s.hasDataBeenModified && !s.isSaving
            // Fills the whole area so the button can be aligned inside it.
            Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.o()
            ) {
                // For example, with hasDataBeenModified true and isSaving true, ok is false and
                // the button gets enabled = false.
                PrimaryButton(
                    onClick = { model.onSaveClicked() },
                    modifier = Modifier
                        .padding(32.dp)
                        .align(Alignment.c()),
                    enabled = ok,
                    elevation = joinButtonElevation(8.dp),
                ) {
                    Text(text = "Save")
                }
            }
        }
    }
}

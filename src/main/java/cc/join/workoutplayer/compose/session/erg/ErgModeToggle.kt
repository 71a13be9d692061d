/*
 * Renders a tappable label for the erg, sim or free-ride status held by an ErgModeToggleViewModel.
 * Tapping in erg or sim mode asks the model for the other mode. The composable keeps no state of
 * its own, so the text changes only when the model's status flow emits a new value. In free ride
 * the click handler is disabled and only one line is shown. A preview model with a fixed status
 * lets the layout be drawn without the real factory.
 */
package cc.join.workoutplayer.compose.session.erg

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import cc.join.ui.theme.WorkoutPlayerTheme
import cc.join.workoutplayer.R
import cc.join.workoutplayer.compose.session.erg.ErgModeToggleViewModel.ErgModeStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Composable
fun ErgModeToggle(
    modifier: Modifier = Modifier,
    model: ErgModeToggleViewModel =
        viewModel(
            factory = DefaultErgModeToggleViewModel.Factory,
        ),
) {
    // The flow is collected only while the lifecycle is at least STARTED, and each emission
    // triggers recomposition of the column below.
    val status by model.status.collectAsStateWithLifecycle()

    // The clickable modifier comes before padding, so the 4dp padding counts as part of the tap
    // area.
    Column(
        modifier =
            modifier
                .clickable(
                    enabled = status != ErgModeStatus.FreeRide,
                    onClick = {
                        when (status) {
                            // This only requests the change; the label still reads erg mode until
                            // the model emits IsSimMode.
                            ErgModeStatus.IsErgMode -> {
                                model.setErgMode(false)
                            }

                            // This asks for erg mode; as with the branch above, the display
                            // follows the flow rather than this call.
                            ErgModeStatus.IsSimMode -> {
                                model.setErgMode(true)
                            }

                            else -> {
                                // Do nothing
                            }
                        }
                    },
                ).padding(4.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Both modes show the same label plus the lowercased mode name. Color and alpha mark which
        // mode is active.
        when (status) {
            // In erg mode the label uses onSurface and the mode name uses full-opacity primary.
            ErgModeStatus.IsErgMode -> {
                Text(
                    text = stringResource(R.string.erg_toggle_label),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 21.sp,
                    style = MaterialTheme.typography.titleLarge,
                )

                Text(
                    text = stringResource(R.string.erg_mode).lowercase(),
                    modifier =
                        Modifier.padding(
                            top = 4.dp,
                        ),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 14.sp,
                    style = MaterialTheme.typography.titleLarge,
                )
            }

            // In sim mode the label turns primary and the mode name is drawn at half alpha.
            ErgModeStatus.IsSimMode -> {
                Text(
                    text = stringResource(R.string.erg_toggle_label),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 21.sp,
                    style = MaterialTheme.typography.titleLarge,
                )

                Text(
                    text = stringResource(R.string.sim_mode).lowercase(),
                    modifier =
                        Modifier
                            .padding(
                                top = 4.dp,
                            ).alpha(.5f),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 14.sp,
                    style = MaterialTheme.typography.titleLarge,
                )
            }

            // Free ride shows a single 21sp line with no label, which matches the disabled click
            // above.
            ErgModeStatus.FreeRide -> {
                Text(
                    text = stringResource(R.string.free_ride).lowercase(),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 21.sp,
                    style = MaterialTheme.typography.titleLarge,
                )
            }

            else -> {
                // Do nothing
            }
        }
    }
}

@Preview
@Composable
private fun ErgModeTogglePreview() {
    // Wrapping the preview in the app theme makes the MaterialTheme colors and typography resolve
    // to the app's scheme.
    WorkoutPlayerTheme {
        ErgModeToggle(
            model =
                PreviewErgModeToggleViewModel(
                    ErgModeStatus.IsErgMode,
                ),
        )
    }
}

/**
 * A preview model whose status never changes after construction. Because setErgMode ignores every
 * call, tapping in the preview leaves the display unchanged.
 */
private class PreviewErgModeToggleViewModel(
    value: ErgModeStatus,
) : ErgModeToggleViewModel() {
    override fun setErgMode(ergMode: Boolean) {
        // Do nothing
    }

    override val status: StateFlow<ErgModeStatus> =
        MutableStateFlow(
            value,
        )
}

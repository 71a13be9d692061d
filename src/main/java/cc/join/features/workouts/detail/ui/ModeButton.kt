/*
 * Renders the full-width primary action button for the detail screen's current mode inside an
 * animated visibility scope. In start-workout mode the button is hidden unless the status is
 * Success and flags the workout as cycling or rowing. A click passes the mode to the view model.
 * The bottom padding depends on whether export is available, read from the view model on each
 * composition.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import cc.join.features.workouts.detail.viewmodel.WorkoutsDetailViewModel
import cc.join.ui.theme.R
import cc.join.ui.theme.widgets.PrimaryButton
import cc.join.ui.theme.widgets.joinButtonElevation

internal class ModeButton(
    private val mode: WorkoutsDetailViewModel.Mode,
    private val viewModel: WorkoutsDetailViewModel,
    private val contentPadding: PaddingValues,
    private val status: State<WorkoutsDetailViewModel.Status>
) {
    @Composable
    fun AnimatedVisibilityScope.renderButton() {
        // With a Loading, Failed or other non-Success status, the as? cast gives null, so the
        // comparison with true returns early and nothing is drawn. ChooseForDate mode skips this
        // check.
        if (mode is WorkoutsDetailViewModel.Mode.StartWorkout) {
            val successStatus = status.value as? WorkoutsDetailViewModel.Status.Success
            if (successStatus?.isCyclingOrRowing != true) return
        }

        // When export is available, the scaffold's bottom inset becomes 0 dp and only the uniform
        // 16 dp padding is left. Otherwise the inset is applied before the 16 dp padding.
        PrimaryButton(
            onClick = { viewModel.onModeButtonClicked(mode) },
            modifier = Modifier
                .padding(
                    bottom = if (viewModel.isExportAvailable) 0.dp else contentPadding.calculateBottomPadding()
                )
                .padding(16.dp)
                .fillMaxWidth(),
            elevation = joinButtonElevation(8.dp),
            content = {
                Text(
                    text = when (mode) {
                        is WorkoutsDetailViewModel.Mode.StartWorkout -> {
                            stringResource(R.string.A)
                        }

                        is WorkoutsDetailViewModel.Mode.ChooseForDate -> {
                            stringResource(R.string.t)
                        }
                    },
                )
            },
        )
    }
}

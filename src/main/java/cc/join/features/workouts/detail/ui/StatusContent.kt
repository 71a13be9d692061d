/*
 * Maps a workout detail status to one full-size screen state: a no-subscription prompt, a failure
 * view with retry, the loaded workout details, or a loading indicator. The constructor holds the
 * callbacks, list scroll state and export-dialog visibility flag that these views need, and
 * renderStatus picks the branch on each call. Any other status renders nothing.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cc.join.HeartRate
import cc.join.Power
import cc.join.SportType
import cc.join.features.workouts.detail.viewmodel.WorkoutsDetailViewModel

internal class StatusContent(
    private val onNoSubscriptionAction: () -> Unit,
    private val viewModel: WorkoutsDetailViewModel,
    private val contentPadding: PaddingValues,
    private val onZonesChanged: (Power, HeartRate) -> Unit,
    private val onSecondaryAction: () -> Unit,
    private val listState: LazyListState,
    private val onSportTypeClick: (SportType) -> Unit,
    private val exportDialogVisible: MutableState<Boolean>
) {
    @Composable
    fun renderStatus(status: WorkoutsDetailViewModel.Status) {
        // The retry and sport-type actions are built from the status instance being shown.
        // ShowExportDialog is remembered without keys, so it keeps the instance made when this
        // branch first composed. Padding follows the mode button's rule: the bottom inset drops to
        // 0 dp when export is available.
        when (status) {
            is WorkoutsDetailViewModel.Status.NoSubscription -> showNoSubscriptionState(
                onNoSubscriptionAction,
                Modifier.fillMaxSize()
            )

            is WorkoutsDetailViewModel.Status.Failed -> showFailureState(
                retry = RetryLoad(viewModel, status),
                modifier = Modifier.fillMaxSize()
            )

            is WorkoutsDetailViewModel.Status.Success -> showSuccessState(
                details = status.details,
                onZonesChanged = onZonesChanged,
                onSecondaryAction = onSecondaryAction,
                onSportType = OpenSportType(onSportTypeClick, status),
                showExportDialog = remember { ShowExportDialog(exportDialogVisible) },
                listState = listState,
                contentPadding = if (viewModel.isExportAvailable) 0.dp else contentPadding.calculateBottomPadding(),
                modifier = Modifier.fillMaxSize()
            )

            is WorkoutsDetailViewModel.Status.Loading -> showLoadingState(Modifier.fillMaxSize())
            else -> {}
        }
    }
}

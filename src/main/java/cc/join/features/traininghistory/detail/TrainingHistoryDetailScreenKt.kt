package cc.join.features.traininghistory.detail

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cc.join.features.traininghistory.R
import cc.join.features.traininghistory.detail.TrainingHistoryDetailViewModel.State
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.widgets.BottomSheetButton
import cc.join.ui.theme.widgets.JoinAlertDialog
import cc.join.ui.theme.widgets.JoinTopAppBar
import kotlinx.coroutines.launch

@Composable
fun TrainingHistoryDetailScreen(
    viewModel: TrainingHistoryDetailViewModel,
    modifier: Modifier = Modifier
) {
    // Collection pauses while the lifecycle is below STARTED and resumes with the latest state.
    val screenState by viewModel.state.collectAsStateWithLifecycle()

    // The list state is created here, not inside SuccessScreen, because the top bar and the list
    // share it and it must outlive Crossfade switching content.
    val listState = rememberLazyListState()

    // Pinned behavior keeps the bar in place. The scroll connection attached to the Scaffold only
    // drives the switch to the scrolled container color.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()

    Scaffold(
        modifier = modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            JoinTopAppBar(
                onBackClick = {
                    viewModel.retry()
                },
                scrollBehavior = scrollBehavior,
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.0f),
                    scrolledContainerColor = MaterialTheme.colorScheme.surface
                ),
                navigationIconColors = IconButtonDefaults.iconButtonColors(
                    containerColor = MaterialTheme.colorScheme.surface
                ),
                listState = listState
            )
        }
    ) { innerPadding ->
        Box(
            contentAlignment = Alignment.Center
        ) {
            // Crossfade composes each distinct state value separately, so the sheet and dialog
            // flags remembered in SuccessScreen start fresh whenever a new state arrives.
            Crossfade(
                targetState = screenState,
                label = "state"
            ) { uiState ->
                when (uiState) {
                    is State.Error -> {
                        ErrorScreen(
                            uiError = uiState.error,
                            canBeReloaded = true,
                            icon = Icons.Default.History
                        ) {
                            viewModel.retry()
                        }
                    }

                    State.Loading -> {
                        CircularProgressIndicator()
                    }

                    is State.Success -> {
                        SuccessScreen(
                            uiState.data,
                            viewModel::getGoogleWork,
                            viewModel::deleteWorkout,
                            viewModel::openWorkoutInGoogle,
                            viewModel::onLinkClick,
                            viewModel::onExecutionClick,
                            innerPadding.calculateTopPadding().value,
                            listState = listState
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun SuccessScreen(
    details: HistoryDetails,
    onOpenSheetAction: () -> Unit,
    onDismiss: () -> Unit,
    onDialogDismiss: () -> Unit,
    onLinkClick: (String) -> Unit,
    onItemClick: (TrainingDetailId) -> Unit,
    topPadding: Float,
    modifier: Modifier = Modifier,
    listState: LazyListState = rememberLazyListState()
) {
    var showBottomSheet by remember { mutableStateOf(false) }
    var showDialog by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Skipping the partial state makes the sheet open straight to full height and hide in one
    // step.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    LazyColumn(
        modifier = modifier,
        state = listState
    ) {
        item {
            SuccessScreenHeader(
                details = details,
                onDismiss = onDismiss,
                onLinkClick = onLinkClick,
                onItemClick = onItemClick,
                topPadding = topPadding,
                onMoreClick = {
                    scope.launch { showBottomSheet = true }
                }
            )
        }

        // The ratio header row is emitted only when the details report an expected ratio.
        if (details.hasExpectedRatio) {
            item {
                headerContent()
            }
        }

        items(details.execution) { item ->
            ExecutionRow(
                item = item
            )
        }

        // The zones header is shown only when there are zone rows to follow it.
        if (details.zonesExecution.isNotEmpty()) {
            item {
                previewContent(details)
            }
        }

        items(details.zonesExecution) { item ->
            ExecutionRow(
                item = item
            )
        }
    }

    // Swiping or tapping outside clears the flag through onDismissRequest, removing the sheet.
    if (showBottomSheet) {
        ModalBottomSheet(
            onDismissRequest = { showBottomSheet = false },
            sheetState = sheetState
        ) {
            // The action starts before the hide animation and does not wait for it. The sheet
            // leaves composition only after hiding finishes.
            BottomSheetButton(
                label = stringResource(R.string.o),
                onClick = {
                    onOpenSheetAction()
                    scope.launch { sheetState.hide() }.invokeOnCompletion { showBottomSheet = false }
                }
            )

            BottomSheetButton(
                label = stringResource(R.string.p),
                onClick = {
                    // Hide the sheet first, then ask for confirmation
                    scope.launch { sheetState.hide() }.invokeOnCompletion {
                        showBottomSheet = false
                        showDialog = true
                    }
                },
                contentColor = MaterialTheme.colorScheme.primary
            )
        }
    }

    // Dismissing the dialog clears its flag. Confirmation calls the supplied callback.
    if (showDialog) {
        JoinAlertDialog(
            title = stringResource(R.string.a),
            text = stringResource(R.string.n),
            confirmButtonText = stringResource(R.string.c),
            dismissButtonText = stringResource(R.string.b),
            onDismissRequest = { showDialog = false },
            onConfirmation = onDialogDismiss
        )
    }
}

@Preview
@Composable
private fun TrainingHistoryDetailScreenPreview() {
    JoinTheme {
    }
}

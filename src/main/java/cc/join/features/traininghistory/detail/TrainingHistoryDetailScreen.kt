/*
 * Shows one training-history entry by collecting the view model's state and crossfading between an
 * error view, a loading spinner and a scrollable success list. The success list stacks a feedback
 * header (with or without a route map), an optional legend, execution bars and optional zone rows.
 * One list state is shared by the top bar and the list, and the scaffold's top padding is handed
 * down to the header rather than applied to the list. The header's more button opens a bottom
 * sheet whose second action closes the sheet and then asks for confirmation in a dialog.
 */
package cc.join.features.traininghistory.detail

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import cc.join.Rpe
import cc.join.WorkoutScore
import cc.join.ui.formatting.WorkoutScoreFormatter
import cc.join.ui.theme.widgets.FeedbackCell
import cc.join.ui.theme.widgets.JoinErrorView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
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
    // Collection follows the lifecycle, so state updates are only read while the screen is at
    // least started.
    val screenState by viewModel.state.collectAsStateWithLifecycle()

    // Created here, above the Crossfade, so the top bar and the success list read the same scroll
    // position.
    val listState = rememberLazyListState()

    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()

    // The nested scroll connection lets list scrolling drive the pinned top bar, which goes from a
    // fully transparent surface colour to the opaque surface colour once content scrolls under it.
    Scaffold(
        modifier = modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            JoinTopAppBar(
                onNavigationClick = {
                    viewModel.onBackClicked()
                },
                scrollBehavior = scrollBehavior,
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.0f),
                    scrolledContainerColor = MaterialTheme.colorScheme.surface
                ),
                navigationIconColors = IconButtonDefaults.iconButtonColors(
                    containerColor = MaterialTheme.colorScheme.surface
                ),
                lazyListState = listState
            )
        }
    ) { innerPadding ->
        Box(
            contentAlignment = Alignment.Center
        ) {
            // Every new state value animates a fade from the old branch to the new one.
            Crossfade(
                targetState = screenState,
                label = "state"
            ) { uiState ->
                when (uiState) {
                    is State.Error -> {
                        // The retry callback gets both the view model and the current error state.
                        JoinErrorView(onButtonClick = RetryAfterErrorCallback(viewModel, uiState))
                    }

                    State.Loading -> {
                        CircularProgressIndicator()
                    }

                    is State.Success -> {
                        // Callbacks are passed by position in SuccessScreen's order: add feedback,
                        // edit feedback, delete confirm, activity source, workout score. The top
                        // inset goes in as a raw Float of dp and is turned back into dp in the
                        // header, so the list itself stays unpadded and scrolls under the top bar.
                        SuccessScreen(
                            uiState.details,
                            MarkViewedCallback(viewModel, uiState),
                            MarkViewedOnSuccessCallback(viewModel, uiState),
                            SelectTrainingCallback(viewModel, uiState),
                            SubmitNoteCallback(viewModel),
                            SubmitScoreCallback(viewModel),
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
    onAddFeedback: () -> Unit,
    onEditFeedbackClick: () -> Unit,
    onDeleteConfirm: () -> Unit,
    onActivitySourceClick: (String) -> Unit,
    onWorkoutScoreClick: (WorkoutScore) -> Unit,
    topPadding: Float,
    modifier: Modifier = Modifier,
    listState: LazyListState = rememberLazyListState()
) {
    // Sheet and dialog visibility live only in this composition and reset when it leaves.
    var showBottomSheet by remember { mutableStateOf(false) }
    var showDialog by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // The sheet opens straight to full height, with no half-expanded stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    LazyColumn(
        modifier = modifier,
        state = listState
    ) {
        item {
            SuccessScreenHeader(
                details = details,
                onEditFeedbackClick = onEditFeedbackClick,
                onActivitySourceClick = onActivitySourceClick,
                onWorkoutScoreClick = onWorkoutScoreClick,
                topPadding = topPadding,
                onMoreClick = {
                    scope.launch { showBottomSheet = true }
                }
            )
        }

        // The planned/actual legend is shown only when the details say a ratio is expected.
        if (details.hasExpectedRatio) {
            item {
                headerContent()
            }
        }

        // One row per execution entry, in list order; with no key, rows are identified by
        // position.
        items(details.execution) { item ->
            ExecutionRow(
                item = item
            )
        }

        // The zones subtitle is added only when there is at least one zone row to follow it.
        if (details.zonesExecution.isNotEmpty()) {
            item {
                zonesHeaderContent(details)
            }
        }

        items(details.zonesExecution) { item ->
            ExecutionRow(
                item = item
            )
        }
    }

    // The sheet exists only while the flag is true; dragging or tapping outside clears it.
    if (showBottomSheet) {
        ModalBottomSheet(
            onDismissRequest = { showBottomSheet = false },
            sheetState = sheetState
        ) {
            // The add-feedback callback runs at once; the flag is cleared only after the hide
            // animation finishes, so the sheet is not removed mid-animation.
            BottomSheetButton(
                text = stringResource(R.string.o),
                onClick = {
                    onAddFeedback()
                    scope.launch { sheetState.hide() }.invokeOnCompletion { showBottomSheet = false }
                }
            )

            BottomSheetButton(
                text = stringResource(R.string.p),
                onClick = {
                    // Hide the sheet first, then ask for confirmation
                    scope.launch { sheetState.hide() }.invokeOnCompletion {
                        // Clearing the sheet before showing the dialog means the two never appear
                        // together.
                        showBottomSheet = false
                        showDialog = true
                    }
                },
                color = MaterialTheme.colorScheme.primary
            )
        }
    }

    if (showDialog) {
        // Dismiss only closes the dialog; confirm runs onDeleteConfirm and leaves showDialog as it
        // is.
        JoinAlertDialog(
            title = stringResource(R.string.a),
            text = stringResource(R.string.n),
            confirmText = stringResource(R.string.c),
            dismissText = stringResource(R.string.b),
            onDismiss = { showDialog = false },
            onConfirm = onDeleteConfirm
        )
    }
}

@Preview
@Composable
private fun TrainingHistoryDetailScreenPreview() {
    JoinTheme {
    }
}

/**
 * The feedback cell on top of the list, drawn over the route map when the training has one.
 * Adding feedback opens the bottom sheet; the edit chip runs onEditFeedbackClick.
 */
@Composable
private fun SuccessScreenHeader(
    details: HistoryDetails,
    onEditFeedbackClick: () -> Unit,
    onActivitySourceClick: (String) -> Unit,
    onWorkoutScoreClick: (WorkoutScore) -> Unit,
    topPadding: Float,
    onMoreClick: () -> Unit
) {
    // RPE falls back from the recorded value to the expected one, then to Rpe.none.
    val rpe = details.rpe ?: details.expectedRpe ?: Rpe.none
    // Null when there is no workout score, so the cell gets no formatted score.
    val score = details.workoutScore?.let { WorkoutScoreFormatter.formatScore(it) }
    // The trailing Unit gives the lambda type () -> Unit; with a null score the click does
    // nothing. The source click below works the same way with the source URL.
    val onScoreClick = { details.workoutScore?.let(onWorkoutScoreClick); Unit }
    val onSourceClick = { details.activitySourceUrl?.let(onActivitySourceClick); Unit }
    // A non-null polyline picks the map variant, which gets the top inset as header height so the
    // map reaches under the top bar. The plain cell instead adds the inset to its 16dp top
    // padding, so a 64dp bar gives 80dp.
    if (details.polyline != null) {
        FeedbackCellWithMap(
            details.title(), details.date, details.time, rpe, details.expectedTrainingType, details.actualTrainingType,
            details.activitySource, score, details.dataFields, details.polyline, details.shouldShowAddFeedback, onMoreClick,
            details.shouldShowEditFeedback, onEditFeedbackClick, onScoreClick, onSourceClick,
            headerHeight = topPadding.dp,
            modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)
        )
    } else {
        FeedbackCell(
            details.title(), details.date, details.time, rpe, details.expectedTrainingType, details.actualTrainingType,
            details.activitySource, score, details.dataFields, details.shouldShowAddFeedback, onMoreClick,
            details.shouldShowEditFeedback, onEditFeedbackClick, onScoreClick, onSourceClick,
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 16.dp + topPadding.dp, end = 16.dp, bottom = 24.dp)
        )
    }
}

/** One execution bar, drawn by ExecutionItemContent. */
@Composable
private fun LazyItemScope.ExecutionRow(item: HistoryDetails.Execution) = ExecutionItemContent(listOf(item))(this, 0)

/** The legend above the execution bars: planned and actual. */
@Composable
private fun LazyItemScope.headerContent() = with(TrainingHistoryDetailHeaderContent) { renderHeader() }

/** The zones subtitle with the icon of the zones' limit type. */
@Composable
private fun LazyItemScope.zonesHeaderContent(details: HistoryDetails) = SuccessScreenHeaderContent(details)(this)

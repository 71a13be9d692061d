/*
 * Shows a workout's details from the view model's status flow and runs one-off actions from its
 * events flow. The view model's events set local state: the busy spinner, the alert pair, the
 * ongoing-workout dialog and snackbars. Exporting takes two steps. The list's export link opens a
 * sheet of options; some options open a second sheet of modes from exportModesFor, and the others
 * call selectExport with POWER at once. Each selectExport result comes back as a later event, such
 * as UpdateUserDetails or ShowToast, and is handled in the same collector. WorkoutDetailsList
 * renders the Success content and keeps its own choice of interval target visibility.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cc.join.HeartRate
import cc.join.Power
import cc.join.SportType
import cc.join.features.workouts.R
import cc.join.features.workouts.common.IntensityIcon
import cc.join.features.workouts.common.StressIcon
import cc.join.features.workouts.detail.WorkoutExportMode
import cc.join.features.workouts.detail.WorkoutExportOption
import cc.join.features.workouts.detail.viewmodel.WorkoutsDetailViewModel
import cc.join.features.workouts.detail.viewmodel.WorkoutsDetailViewModel.Event
import cc.join.features.workouts.detail.viewmodel.WorkoutsDetailViewModel.Event.RequestThirdPartyConnection.Platform
import cc.join.features.workouts.detail.viewmodel.WorkoutsDetailViewModel.Status
import cc.join.ui.formatting.DurationFormatter
import cc.join.ui.theme.widgets.JoinAlertDialog
import cc.join.ui.theme.widgets.JoinChip
import cc.join.ui.theme.widgets.JoinCircularProgressIndicator
import cc.join.ui.theme.widgets.JoinErrorView
import cc.join.ui.theme.widgets.JoinSnackbarHost
import cc.join.ui.theme.widgets.JoinTopAppBar
import kotlinx.coroutines.launch

/**
 * The workout detail: header, the user's thresholds, description and interval blocks, with the
 * export sheet and the start (or choose-for-date) button. The view model's events drive the
 * callbacks; actions that need only the host go to the view model's eventsListener.
 */
@Composable
fun WorkoutDetailScreen(
    onResumeWorkoutClick: () -> Unit,
    onStartSpecificWorkoutClick: () -> Unit,
    onEditThresholdsClick: (Power?, HeartRate?) -> Unit,
    onEditRunningSettingsClick: () -> Unit,
    onWorkoutExportClick: (WorkoutExportOption, WorkoutExportMode, SportType, Power?, HeartRate?) -> Unit,
    onShareClick: () -> Unit,
    onSendViaEmailClick: () -> Unit,
    onRequestThirdPartyConnection: (Platform) -> Unit,
    mode: WorkoutsDetailViewModel.Mode,
    workoutsDetailViewModel: WorkoutsDetailViewModel,
    modifier: Modifier = Modifier,
) {
    val viewModel = workoutsDetailViewModel
    // The context resolves string resources inside the event collector, which runs in a coroutine
    // where stringResource cannot be called.
    val context = LocalContext.current
    // The status is kept as a State and read through value, so each reader below recomposes when
    // the status changes.
    val status = viewModel.status.collectAsStateWithLifecycle()
    // Remembered so the one host outlives recompositions. Its showSnackbar shows one message at a
    // time, and later calls wait their turn.
    val snackbarHostState = remember { SnackbarHostState() }
    // Only the latest event sets this: Loading turns it on and any other event turns it off.
    var isBusy by remember { mutableStateOf(false) }
    // A title and message pair; null means no alert dialog. A new alert event replaces the pair
    // already shown.
    var alert by remember { mutableStateOf<Pair<String, String>?>(null) }
    var showOngoingAlert by remember { mutableStateOf(false) }
    // showOptions opens the option sheet, and a non-null selectedOption opens the mode sheet for
    // that option.
    var showOptions by remember { mutableStateOf(false) }
    var selectedOption by remember { mutableStateOf<WorkoutExportOption?>(null) }

    // Keyed on the view model, so collection survives recomposition and restarts only for a
    // different view model instance; it stops when the screen leaves composition.
    LaunchedEffect(viewModel) {
        // Every event sets isBusy before the when, so an event that only needs to hide the spinner
        // still does so.
        viewModel.events.collect { event ->
            isBusy = event == Event.Loading
            when (event) {
                // These two change nothing but isBusy.
                Event.None, Event.Loading -> Unit
                // These two actions go to the view model's listener rather than to this screen's
                // callbacks.
                Event.WorkoutChosenForDate -> viewModel.eventsListener.onWorkoutChosenForDate()
                Event.OpenExportToOther -> viewModel.eventsListener.onOpenExportToOther()
                // The dialog at the end of this function reads this flag and offers to resume.
                Event.ShowOngoingWorkoutAlert -> showOngoingAlert = true
                // The view model sends this event once it has decided the workout can start.
                Event.StartWorkoutPlayer -> onStartSpecificWorkoutClick()
                is Event.UpdateUserDetails -> onWorkoutExportClick(
                    event.workoutExportOption, event.workoutExportMode, event.sportType, event.power, event.heartRate
                )
                is Event.RequestThirdPartyConnection -> onRequestThirdPartyConnection(event.platform)
                is Event.ShowAlert -> alert = context.getString(event.titleResId) to context.getString(event.messageResId)
                is Event.ShowStringMessageAlert -> alert = context.getString(event.titleResId) to event.message.orEmpty()
                // A file export's toast offers to open the mail app, where the file arrives. It shows
                // apart from this collector, so the events after it (start, another export) go on.
                is Event.ShowToast -> launch {
                    // showSnackbar suspends until the snackbar is dismissed or its action tapped.
                    // A null actionLabel shows no action button, so the result can then only be
                    // Dismissed.
                    val result = snackbarHostState.showSnackbar(
                        message = context.getString(event.messageResId),
                        actionLabel = event.actionResId?.let { context.getString(it) },
                    )
                    // Only a tap on the action opens the mail app.
                    if (result == SnackbarResult.ActionPerformed) onSendViaEmailClick()
                }
            }
        }
    }

    // The bars and the body all read status.value, so they switch together when the status
    // changes.
    Scaffold(
        modifier = modifier,
        topBar = {
            JoinTopAppBar(
                onNavigationClick = { viewModel.eventsListener.onNavigateBack() },
                actions = {
                    if (status.value is Status.Success) {
                        // Sharing is offered only once the details have loaded.
                        IconButton(onClick = onShareClick) {
                            Icon(Icons.Default.Share, contentDescription = null)
                        }
                    }
                },
            )
        },
        snackbarHost = { JoinSnackbarHost(snackbarHostState) },
        bottomBar = {
            AnimatedVisibility(visible = status.value is Status.Success) {
                // The bottom button animates in and out as the status enters or leaves Success,
                // and it gets no extra padding here.
                with(ModeButton(mode, viewModel, PaddingValues(0.dp), status)) { renderButton() }
            }
        },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) {
            // Binding the value once lets the Success branch smart cast, and its lambdas keep this
            // Success instance instead of reading the status again.
            when (val current = status.value) {
                Status.Loading -> JoinCircularProgressIndicator(modifier = Modifier.size(24.dp))
                is Status.Failed -> JoinErrorView(onButtonClick = WorkoutDetailRetry(viewModel, current), modifier = Modifier.fillMaxSize())
                // Without a subscription the error view turns into a subscribe prompt, and its
                // button goes to the listener.
                Status.NoSubscription -> JoinErrorView(
                    title = stringResource(R.string.workout_detail_subscribe_title),
                    message = stringResource(R.string.workout_detail_subscribe_message),
                    buttonText = stringResource(R.string.workout_detail_subscribe_button),
                    onButtonClick = { viewModel.eventsListener.onSubscribeClick() },
                    modifier = Modifier.fillMaxSize(),
                )
                is Status.Success -> WorkoutDetailsList(
                    details = current.details,
                    isExportAvailable = viewModel.isExportAvailable,
                    onThresholdsClick = {
                        when (current.details.sportType) {
                            // Cycling passes the user's current FTP and threshold heart rate,
                            // either possibly null. Running opens its own settings, and other
                            // sports do nothing.
                            SportType.CYCLING -> onEditThresholdsClick(current.details.userFTPWatts, current.details.userThresholdHR)
                            SportType.RUNNING -> onEditRunningSettingsClick()
                            else -> Unit
                        }
                    },
                    onExplanationClick = WorkoutDetailOpenSportType(viewModel.eventsListener::onOpenExplanation, current),
                    onExportClick = { showOptions = true },
                )
            }
            // The Box stacks children in order, so the busy spinner draws over whatever the status
            // shows.
            if (isBusy) JoinCircularProgressIndicator(modifier = Modifier.size(24.dp))
        }
    }

    // details is null unless the status is Success.
    val details = (status.value as? Status.Success)?.details
    // If the status leaves Success while the flag is still set, the sheet disappears and comes
    // back when Success returns.
    if (showOptions && details != null) {
        ModalBottomSheet(onDismissRequest = { showOptions = false }) {
            // Every WorkoutExportOption entry is listed, in declaration order.
            WorkoutExportOptionContent(WorkoutExportOption.entries) { option ->
                showOptions = false
                // Partner and file exports ask for the mode first; the others export with power.
                when (option) {
                    // showOptions was cleared just above, so the option sheet closes as the mode
                    // sheet for the chosen option opens.
                    WorkoutExportOption.WAHOO, WorkoutExportOption.GARMIN,
                    WorkoutExportOption.TRAINING_PEAKS, WorkoutExportOption.FIT_FILE -> selectedOption = option
                    else -> viewModel.selectExport(option, WorkoutExportMode.POWER)
                }
            }
        }
    }
    // This sheet depends only on selectedOption. With no details, exportModesFor(null) offers
    // HEART_RATE alone.
    selectedOption?.let { option ->
        ModalBottomSheet(onDismissRequest = { selectedOption = null }) {
            WorkoutExportModeContent(exportModesFor(details?.sportType)) { exportMode ->
                selectedOption = null
                // The choice is cleared before the call, and the outcome comes back as an event in
                // the collector above.
                viewModel.selectExport(option, exportMode)
            }
        }
    }
    // Confirming and dismissing both clear the pair, which removes the dialog.
    alert?.let { (title, message) ->
        JoinAlertDialog(
            title = title,
            text = message,
            confirmText = stringResource(R.string.workout_detail_ok),
            onConfirm = { alert = null },
            onDismiss = { alert = null },
        )
    }
    // Only confirming resumes the workout; dismissing just closes the dialog.
    if (showOngoingAlert) {
        JoinAlertDialog(
            title = stringResource(R.string.workout_detail_ongoing_title),
            text = stringResource(R.string.workout_detail_ongoing_message),
            confirmText = stringResource(R.string.workout_detail_ongoing_continue),
            onConfirm = { showOngoingAlert = false; onResumeWorkoutClick() },
            onDismiss = { showOngoingAlert = false },
        )
    }
}

/**
 * Cycling and rowing export by power or heart rate, running by pace or heart rate.
 */
private fun exportModesFor(sportType: SportType?) = when (sportType) {
    // Any other sport, and null when the details are missing, gets HEART_RATE alone.
    SportType.CYCLING, SportType.ROWING -> listOf(WorkoutExportMode.POWER, WorkoutExportMode.HEART_RATE)
    SportType.RUNNING -> listOf(WorkoutExportMode.PACE, WorkoutExportMode.HEART_RATE)
    else -> listOf(WorkoutExportMode.HEART_RATE)
}

/**
 * Lists a loaded workout: header figures, the thresholds row, the description with an explanation
 * link, an optional export link, the visibility chips, one card per block and trailing space. Each
 * click is passed up through a callback.
 */
@Composable
private fun WorkoutDetailsList(
    details: WorkoutDetails,
    isExportAvailable: Boolean,
    onThresholdsClick: () -> Unit,
    onExplanationClick: () -> Unit,
    onExportClick: () -> Unit,
) {
    // Starts at Absolute and is kept only while this list stays composed, so it resets when the
    // status leaves Success.
    var visibility by remember { mutableStateOf(WorkoutBlocksVisibility.Absolute) }
    // The scroll position lives with this list and is lost when it leaves composition.
    LazyColumn(Modifier.fillMaxSize(), state = rememberLazyListState()) {
        item {
            Column(Modifier.padding(16.dp)) {
                Text(details.title, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                Row(Modifier.padding(top = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(DurationFormatter.formatDuration(details.duration), fontWeight = FontWeight.Bold)
                    IntensityIcon(details.intensity, Modifier.padding(start = 16.dp))
                    StressIcon(details.stress, Modifier.padding(start = 16.dp))
                    // The estimated distance and its unit are joined by one space.
                    Text(
                        "${details.estimatedDistance()} ${details.estimatedDistanceUnit()}",
                        modifier = Modifier.padding(start = 16.dp)
                    )
                }
            }
        }
        // Padding comes after clickable, so the whole padded row responds to taps.
        item {
            Row(
                Modifier.fillMaxWidth().clickable(onClick = onThresholdsClick).padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(stringResource(R.string.workout_detail_thresholds))
                // The FTP text is always shown, and the heart rate is added only when it is set,
                // e.g. the FTP text, two spaces, then "170 bpm".
                Text(
                    listOfNotNull("${details.userFTPValue()} ${details.userFTPUnit()}", details.userThresholdHR?.let { "${it.value} bpm" })
                        .joinToString("  "),
                    fontWeight = FontWeight.Bold
                )
            }
        }
        item {
            Text(details.description, Modifier.padding(horizontal = 16.dp))
            Text(
                stringResource(R.string.workout_detail_explanation),
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier.clickable(onClick = onExplanationClick).padding(16.dp)
            )
        }
        // The export link appears only when the view model allows exporting, and a tap opens the
        // option sheet.
        if (isExportAvailable) {
            item {
                Text(
                    stringResource(R.string.workout_detail_export),
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.clickable(onClick = onExportClick).padding(16.dp)
                )
            }
        }
        item {
            // Which targets the interval cards show: RPE only, absolute or relative values.
            Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One chip per entry, labelled with its enum name; the current choice is tinted
                // primary.
                WorkoutBlocksVisibility.entries.forEach { option ->
                    JoinChip(
                        text = option.name,
                        onClick = { visibility = option },
                        contentColor = if (option == visibility) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                    )
                }
            }
        }
        // Every card gets the same visibility, so changing a chip redraws all blocks.
        items(details.blocks) { block ->
            WorkoutIntervalBlock(block, visibility, Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
        }
        // Leaves 96dp of empty space after the last block.
        item { Spacer(Modifier.size(96.dp)) }
    }
}

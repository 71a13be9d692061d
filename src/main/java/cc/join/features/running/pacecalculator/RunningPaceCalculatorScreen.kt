/*
 * Draws a running pace calculator that takes finish times for two distances and shows the
 * resulting pace. The screen composable collects the view model's UI state and passes durations
 * and pace down to a stateless view. It keeps two local flags that open hour/minute/second picker
 * dialogs, and confirmed picks go back to the view model. The view model owns the durations, the
 * change flag, the dialog flags, saving and navigation. The screen only forwards user actions to
 * it and redraws from the state it emits.
 */
package cc.join.features.running.pacecalculator

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cc.join.Speed
import cc.join.features.running.R
import cc.join.features.running.internal.ThresholdPaceEditText
import cc.join.ui.formatting.DurationFormatter
import cc.join.ui.formatting.SpeedFormatter
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.widgets.JoinAlertDialog
import cc.join.ui.theme.widgets.JoinTopAppBar
import cc.join.ui.theme.widgets.JoinTripleNumberPickerDialog
import cc.join.ui.theme.widgets.PrimaryButton
import cc.join.ui.theme.widgets.joinButtonElevation as primaryButtonElevation
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

@Composable
fun RunningPaceCalculatorScreen(
    viewModel: RunningPaceCalculatorViewModel,
    modifier: Modifier = Modifier,
) {
    // Collection follows the lifecycle, so state updates are only gathered while the screen's
    // lifecycle is at least started.
    val viewState by viewModel.uiState.collectAsStateWithLifecycle()

    // These flags live only in composition, not in the view model, so an open picker is not part
    // of the UI state.
    var isStartTimePickerOpen by remember { mutableStateOf(false) }
    var isEndTimePickerOpen by remember { mutableStateOf(false) }

    val focusManager = LocalFocusManager.current

    Scaffold(
        modifier = modifier,
        topBar = {
            JoinTopAppBar(
                onNavigationClick = { viewModel.onBackPressed() },
            )
        },
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding)) {
            // Clearing a field sends null to the view model instead of a zero duration.
            RunningPaceCalculatorView(
                isPreferredSystemMetric = viewModel.isPreferredSystemMetric,
                duration5km = viewState.duration5km,
                duration10km = viewState.duration10km,
                speed = viewState.pace,
                onDuration5kmClick = { isStartTimePickerOpen = true },
                onDuration10kmClick = { isEndTimePickerOpen = true },
                onClearDuration5km = { viewModel.setDuration5km(null) },
                onClearDuration10km = { viewModel.setDuration10km(null) },
                modifier = Modifier.fillMaxSize(),
            )

            // This Box comes after the view inside the same parent, so the button is drawn above
            // the scrolling content, pinned to the bottom end.
            Box(modifier = Modifier.fillMaxSize()) {
                // The button is enabled only while the view model reports unsaved changes.
                PrimaryButton(
                    modifier = Modifier
                        .padding(32.dp)
                        .align(Alignment.BottomEnd),
                    onClick = {
                        viewModel.onSave()
                    },
                    enabled = viewState.hasChanges,
                    elevation = primaryButtonElevation(8.dp),
                    content = ComposableSingletonsRunningPaceCalculatorScreen.primaryButtonContent,
                )
            }
        }
    }

    // These dialogs sit outside the Scaffold and show purely from view-state flags, so closing
    // them means asking the view model to reset those flags.
    if (viewState.isFailedToSaveDialogOpen) {
        // Confirm and dismiss both just close the dialog.
        JoinAlertDialog(
            title = stringResource(R.string.a),
            text = stringResource(R.string.b),
            confirmText = stringResource(R.string.d),
            onConfirm = { viewModel.onDialogsDismissed() },
            onDismiss = { viewModel.onDialogsDismissed() },
        )
    }

    // Confirming leaves the screen through the navigation events, while dismissing only closes the
    // dialog and keeps the edits.
    if (viewState.isUnsavedChangedDialogOpen) {
        JoinAlertDialog(
            title = stringResource(R.string.v),
            text = stringResource(R.string.u),
            confirmText = stringResource(R.string.t),
            dismissText = stringResource(R.string.c),
            onConfirm = { viewModel.events.onNavigateUp() },
            onDismiss = { viewModel.onDialogsDismissed() },
            confirmColor = MaterialTheme.colorScheme.error,
        )
    }

    // Each item list starts at 0 and steps by 1, so a picker index equals the value it shows. For
    // example, 25m30s opens at indices 0, 25, 30.
    if (isStartTimePickerOpen) {
        JoinTripleNumberPickerDialog(
            title = stringResource(R.string.d),
            subtitle = stringResource(R.string.c),
            confirmText = stringResource(R.string.ok),
            dismissText = stringResource(R.string.cancel),
            primaryItems = listOf(0, 1),
            secondaryItems = (0..59).toList(),
            tertiaryItems = (0..59).toList(),
            primaryUnit = stringResource(R.string.K),
            secondaryUnit = stringResource(R.string.L),
            tertiaryUnit = stringResource(R.string.M),
            initialPrimaryIndex = (viewState.duration5km?.inWholeHours?.coerceAtMost(1) ?: 0L).toInt(),
            initialSecondaryIndex = viewState.duration5km?.inWholeMinutes?.mod(60L)?.toInt() ?: 0,
            initialTertiaryIndex = viewState.duration5km?.inWholeSeconds?.mod(60L)?.toInt() ?: 0,
            onConfirm = { hours, minutes, seconds ->
                viewModel.setDuration5km(
                    hours.hours + minutes.minutes + seconds.seconds
                )
                isStartTimePickerOpen = false
                focusManager.clearFocus()
            },
            onDismiss = {
                isStartTimePickerOpen = false
                focusManager.clearFocus()
            },
        )
    }

    // This mirrors the first picker but reads and writes the second duration.
    if (isEndTimePickerOpen) {
        JoinTripleNumberPickerDialog(
            title = stringResource(R.string.d),
            subtitle = stringResource(R.string.c),
            confirmText = stringResource(R.string.ok),
            dismissText = stringResource(R.string.cancel),
            primaryItems = listOf(0, 1),
            secondaryItems = (0..59).toList(),
            tertiaryItems = (0..59).toList(),
            primaryUnit = stringResource(R.string.K),
            secondaryUnit = stringResource(R.string.L),
            tertiaryUnit = stringResource(R.string.M),
            initialPrimaryIndex = (viewState.duration10km?.inWholeHours?.coerceAtMost(1) ?: 0L).toInt(),
            initialSecondaryIndex = viewState.duration10km?.inWholeMinutes?.mod(60L)?.toInt() ?: 0,
            initialTertiaryIndex = viewState.duration10km?.inWholeSeconds?.mod(60L)?.toInt() ?: 0,
            onConfirm = { hours, minutes, seconds ->
                viewModel.setDuration10km(hours.hours + minutes.minutes + seconds.seconds)
                isEndTimePickerOpen = false
                focusManager.clearFocus()
            },
            onDismiss = {
                isEndTimePickerOpen = false
                focusManager.clearFocus()
            },
        )
    }
}

/**
 * Draws the header, the two tappable duration fields and, when a pace exists, the pace with its
 * unit. The fields are read-only displays whose taps and clear actions are passed up to the
 * caller.
 */
@Composable
private fun RunningPaceCalculatorView(
    isPreferredSystemMetric: Boolean,
    duration5km: Duration?,
    duration10km: Duration?,
    speed: Speed?,
    onDuration5kmClick: () -> Unit,
    onDuration10kmClick: () -> Unit,
    onClearDuration5km: () -> Unit,
    onClearDuration10km: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The column scrolls so the fields and pace stay reachable on short screens.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.s),
            fontWeight = FontWeight.Bold,
            fontSize = 30.sp,
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
        )

        Text(
            text = stringResource(R.string.l),
            fontWeight = FontWeight.Medium,
            fontSize = 14.sp,
            lineHeight = 22.sp,
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 32.dp),
        )

        ThresholdPaceEditText(
            value = duration5km?.let { DurationFormatter.formatDuration(it) } ?: "",
            label = stringResource(R.string.m),
            onClick = onDuration5kmClick,
            modifier = Modifier.fillMaxWidth(),
            suffix = stringResource(R.string.n),
            onClear = onClearDuration5km,
        )

        Spacer(modifier = Modifier.height(16.dp))

        ThresholdPaceEditText(
            value = duration10km?.let { DurationFormatter.formatDuration(it) } ?: "",
            label = stringResource(R.string.o),
            onClick = onDuration10kmClick,
            modifier = Modifier.fillMaxWidth(),
            suffix = stringResource(R.string.p),
            onClear = onClearDuration10km,
        )

        // The pace block appears only when a speed is present. Otherwise the column ends after the
        // second field.
        speed?.let {
            // The unit preference picks per-km or per-mile formatting of the same speed.
            val paceText = if (isPreferredSystemMetric) {
                SpeedFormatter.formatPacePerKm(it)
            } else {
                SpeedFormatter.formatPacePerMile(it)
            }

            Text(
                text = paceText,
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp,
                modifier = Modifier
                    .padding(top = 48.dp)
                    .align(Alignment.CenterHorizontally),
            )
            // The label resource follows the same unit choice as the pace text, so text and unit
            // stay in step.
            Text(
                text = stringResource(
                    if (isPreferredSystemMetric) {
                        R.string.q
                    } else {
                        R.string.r
                    }
                ),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontWeight = FontWeight.Light,
                fontSize = 12.sp,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .align(Alignment.CenterHorizontally),
            )

            // This bottom gap lets the pace scroll clear of the button overlaid at the bottom end.
            Spacer(Modifier.height(112.dp))
        }
    }
}

/**
 * Renders the stateless view with nothing set, so only the header texts and two empty fields
 * appear, with no view model needed.
 */
@Composable
private fun RunningPaceCalculatorScreenPreview() {
    JoinTheme {
        RunningPaceCalculatorView(
            isPreferredSystemMetric = true,
            duration5km = null,
            duration10km = null,
            speed = null,
            onDuration5kmClick = {},
            onDuration10kmClick = {},
            onClearDuration5km = {},
            onClearDuration10km = {},
            modifier = Modifier,
        )
    }
}

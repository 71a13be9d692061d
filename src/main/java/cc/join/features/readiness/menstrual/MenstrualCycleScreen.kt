/*
 * Renders the menstrual cycle form from the view model's state flow and sends every input back to
 * the view model. The form has a discomfort picker, then either a log-period button or, once a
 * start date exists, start and end date buttons, a flow picker and a remove button, and finally a
 * save button. One-off events from the view model become either navigation callbacks or flags held
 * in remembered local state. Those flags drive the dialogs, which are drawn after the Scaffold.
 * One nullable flag drives a single date picker dialog for both dates, and that dialog converts
 * LocalDate values to UTC midnight millis.
 */
package cc.join.features.readiness.menstrual

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cc.join.MenstrualDiscomfort
import cc.join.MenstrualFlow
import cc.join.features.readiness.R
import cc.join.ui.theme.widgets.JoinAlertDialog
import cc.join.ui.theme.widgets.JoinCircularProgressIndicator
import cc.join.ui.theme.widgets.JoinHorizontalPicker
import cc.join.ui.theme.widgets.JoinTopAppBar
import cc.join.ui.theme.widgets.PrimaryButton
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * Discomfort, and while a period is logged its start and end dates and flow. Back and the top bar
 * go through the view model, which asks about unsaved changes; a saved cycle ends with onDismiss.
 */
@Composable
internal fun MenstrualCycleScreen(
    viewModel: MenstrualCycleViewModel,
    onBack: () -> Unit,
    onDismiss: () -> Unit,
    onPeriodConfirmed: (MenstrualCycleViewModel.State) -> Unit,
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the UI
    // shows the latest state again on return.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // These dialog flags use plain remember, so an open dialog is lost if the activity is
    // recreated.
    var showErrorDialog by remember { mutableStateOf(false) }
    var showUnsavedChangesDialog by remember { mutableStateOf(false) }
    var showConfirmEndPeriodDialog by remember { mutableStateOf(false) }
    // Which date the picker edits: true for the start, false for the end, null while closed.
    var pickingStartDate by remember { mutableStateOf<Boolean?>(null) }

    // Keyed on Unit, the collector starts once when the screen enters composition and is cancelled
    // when it leaves.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                MenstrualCycleViewModel.Event.Finished -> onDismiss()
                // Cancelled uses onBack, the same exit the unsaved-changes dialog takes after
                // confirmation.
                MenstrualCycleViewModel.Event.Cancelled -> onBack()
                MenstrualCycleViewModel.Event.ShowErrorDialog -> showErrorDialog = true
                MenstrualCycleViewModel.Event.ShowUnsavedChangesDialog -> showUnsavedChangesDialog = true
                MenstrualCycleViewModel.Event.ShowConfirmEndPeriodDialog -> showConfirmEndPeriodDialog = true
            }
        }
    }

    // One scroll state is passed to both the top bar and the column, so the bar can follow how far
    // the content has scrolled.
    val scrollState = rememberScrollState()
    Scaffold(
        topBar = { JoinTopAppBar(onNavigationClick = viewModel::onBackPressed, scrollState = scrollState) },
    ) { contentPadding ->
        Column(
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize()
                .verticalScroll(scrollState),
        ) {
            Text(
                modifier = Modifier.padding(16.dp),
                text = stringResource(R.string.menstrual_cycle_section_title),
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Black,
                fontSize = 30.sp,
            )
            Text(
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                text = stringResource(R.string.menstrual_cycle_section_description),
                color = MaterialTheme.colorScheme.onSurface,
            )
            // Picker index i maps to MenstrualDiscomfort.entries[i], so the labels must stay in
            // the enum's declaration order. With no discomfort set, the picker shows index 0 while
            // state.discomfort is still null.
            JoinHorizontalPicker(
                content = listOf(
                    ComposableSingletonsMenstrualCycleScreenKt.lowPickerLabel,
                    ComposableSingletonsMenstrualCycleScreenKt.mediumPickerLabel,
                    ComposableSingletonsMenstrualCycleScreenKt.highPickerLabel,
                ),
                modifier = Modifier.height(80.dp),
                initialIndex = state.discomfort?.ordinal ?: 0,
                onSelected = { viewModel.onDiscomfortChanged(MenstrualDiscomfort.entries[it]) },
            )
            // The discomfort label appears only once state.discomfort is non-null.
            state.discomfort?.let { ComposableSingletonsMenstrualCycleScreenKt.discomfortLabel(it) }

            // Copied to a local so the null check smart-casts. state is a delegated property, and
            // Kotlin cannot smart-cast that directly.
            val startDate = state.periodStartDate
            // Dates, flow and remove are shown only while the state holds a start date. Otherwise
            // the log button is the only period control.
            if (startDate == null) {
                BoxWithConstraints(
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    MenstrualViewPrimaryButton(onClick = viewModel::onLogPeriodClicked)(this)
                }
            } else {
                // Each button opens the shared date dialog in one mode. Dates show in LocalDate's
                // ISO yyyy-MM-dd form, and the end shows "-" while unset.
                TextButton(onClick = { pickingStartDate = true }) {
                    Text(stringResource(R.string.menstrual_cycle_button_first) + ": " + startDate)
                }
                TextButton(onClick = { pickingStartDate = false }) {
                    Text(stringResource(R.string.menstrual_cycle_button_second) + ": " + (state.periodEndDate ?: "-"))
                }
                // Same mapping as discomfort: index i maps to MenstrualFlow.entries[i], and an
                // unset flow shows index 0.
                JoinHorizontalPicker(
                    content = listOf(
                        ComposableSingletonsMenstrualCycleScreenKt.lowPickerLabel,
                        ComposableSingletonsMenstrualCycleScreenKt.mediumPickerLabel,
                        ComposableSingletonsMenstrualCycleScreenKt.highPickerLabel,
                    ),
                    modifier = Modifier.height(80.dp),
                    initialIndex = state.flow?.ordinal ?: 0,
                    onSelected = { viewModel.onFlowValueChanged(MenstrualFlow.entries[it]) },
                )
                // This branch turns back into the log button only when the view model's state
                // loses its start date.
                TextButton(
                    onClick = viewModel::onRemovePeriod,
                    content = ComposableSingletonsMenstrualCycleScreenKt.textButtonContent,
                )
            }

            Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                // The spinner replaces the button while saving, so save cannot be pressed twice.
                if (state.showIsLoading) {
                    JoinCircularProgressIndicator()
                } else {
                    // Disabled until state.hasInputChanged, so an unchanged form cannot be saved.
                    PrimaryButton(
                        onClick = viewModel::onSaveClicked,
                        enabled = state.hasInputChanged,
                        content = ComposableSingletonsMenstrualCycleScreenKt.paddedPrimaryButtonContent,
                    )
                }
            }
        }
    }

    // The end date falls back to the start date, so the end picker opens on the start's day when
    // no end is set. Both callbacks clear pickingStartDate first, so the dialog closes however it
    // ends.
    pickingStartDate?.let { isStart ->
        PeriodDatePickerDialog(
            initialDate = if (isStart) state.periodStartDate else state.periodEndDate ?: state.periodStartDate,
            label = stringResource(if (isStart) R.string.menstrual_cycle_button_first else R.string.menstrual_cycle_button_second),
            onDateSelected = { date ->
                pickingStartDate = null
                if (isStart) viewModel.onPeriodStartDateChanged(date) else viewModel.onPeriodEndDateChanged(date)
            },
            onDismiss = { pickingStartDate = null },
        )
    }

    // Confirming passes the current state to onPeriodConfirmed rather than to the view model. The
    // text is the end date, or empty when none is set.
    if (showConfirmEndPeriodDialog) {
        JoinAlertDialog(
            title = stringResource(R.string.menstrual_cycle_button_second),
            text = state.periodEndDate?.toString() ?: "",
            confirmText = stringResource(R.string.menstrual_cycle_primary_action_alt),
            dismissText = stringResource(R.string.D),
            onConfirm = {
                showConfirmEndPeriodDialog = false
                onPeriodConfirmed(state)
            },
            onDismiss = { showConfirmEndPeriodDialog = false },
        )
    }
    // The error dialog only closes itself; it triggers no retry.
    if (showErrorDialog) {
        JoinAlertDialog(
            title = stringResource(R.string.a),
            text = stringResource(R.string.b),
            confirmText = stringResource(R.string.d),
            onConfirm = { showErrorDialog = false },
            onDismiss = { showErrorDialog = false },
        )
    }
    // Confirming leaves the screen and drops the edits.
    if (showUnsavedChangesDialog) {
        // The error color marks the leave-and-discard action as destructive.
        JoinAlertDialog(
            title = stringResource(R.string.G),
            text = stringResource(R.string.F),
            confirmText = stringResource(R.string.E),
            dismissText = stringResource(R.string.D),
            onConfirm = {
                showUnsavedChangesDialog = false
                onBack()
            },
            onDismiss = { showUnsavedChangesDialog = false },
            confirmColor = MaterialTheme.colorScheme.error,
        )
    }
}

/**
 * The opt-in is needed because DatePicker, DatePickerDialog and rememberDatePickerState are
 * experimental Material 3 APIs. The initial millis are read when the picker state is first
 * created, and the caller builds the dialog afresh on each open. For example,
 * LocalDate.ofEpochDay(1) becomes 86,400,000 ms.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PeriodDatePickerDialog(
    initialDate: LocalDate?,
    label: String,
    onDateSelected: (LocalDate) -> Unit,
    onDismiss: () -> Unit,
) {
    // The picker keeps UTC midnight millis, which PeriodDatePickerConfirm reads back in UTC.
    val pickerState = rememberDatePickerState(
        initialSelectedDateMillis = initialDate?.atStartOfDay(ZoneOffset.UTC)?.toInstant()?.toEpochMilli(),
    )
    // A tap outside or a back press calls onDismiss, which in the caller only clears
    // pickingStartDate, so no date changes.
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = PeriodDatePickerConfirm(pickerState, onDateSelected)) {
                Text(stringResource(R.string.menstrual_cycle_primary_action_alt))
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.D)) } },
    ) {
        // showModeToggle = false keeps the picker in calendar mode with no switch to text entry.
        // The headline shows the initial date, or nothing when there is none.
        DatePicker(
            state = pickerState,
            title = PeriodDatePickerLabel(label),
            headline = PeriodDatePickerHint(initialDate?.toString() ?: ""),
            showModeToggle = false,
        )
    }
}

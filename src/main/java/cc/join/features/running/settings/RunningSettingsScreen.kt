/*
 * Renders the running settings screen from the view model's state flow and sends the form's edits
 * back to the view model through callbacks. RunningSettingsScreen collects the state, starts the
 * first load, and stacks the loaded form (faded with AnimatedVisibility) over a Crossfade layer
 * for the other states, plus two alert dialogs driven by flags on the state. RunningSettingsView
 * draws the toggle, the experience and frequency pickers, the threshold pace field and the save
 * button from a State.Loaded. Its only state of its own is a flag that opens the pace dialog,
 * which converts between a threshold speed and minutes and seconds per kilometre or mile. Two
 * helpers map each RunningExperience to its label and explanation strings.
 */
package cc.join.features.running.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.ScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cc.join.RunningExperience
import cc.join.Speed
import cc.join.features.running.R
import cc.join.features.running.internal.ThresholdPaceEditText
import cc.join.features.running.settings.RunningSettingsViewModel.State
import cc.join.fromKilometersPerHour
import cc.join.kilometers
import cc.join.miles
import cc.join.ui.formatting.SpeedFormatter
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.widgets.JoinAlertDialog
import cc.join.ui.theme.widgets.JoinHorizontalPicker
import cc.join.ui.theme.widgets.JoinHorizontalPicker as JoinHorizontalNumberPicker
import cc.join.ui.theme.widgets.JoinDoubleNumberPickerDialog
import cc.join.ui.theme.widgets.JoinSwitch
import cc.join.ui.theme.widgets.JoinTopAppBar
import cc.join.ui.theme.widgets.PrimaryButton
import cc.join.ui.theme.widgets.joinButtonColors

import kotlinx.coroutines.launch

import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/*
 * ====================================================================================
 * COMPOSABLE WRAPPER
 * ====================================================================================
 */

@Composable
internal fun RunningSettingsScreen(
    viewModel: RunningSettingsViewModel,
    modifier: Modifier = Modifier,
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so values
    // emitted in the background show up when the screen is visible again. Every branch below reads
    // this one snapshot.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The scroll state is created here rather than inside RunningSettingsView so the top app bar
    // and the form share one offset. It also keeps the scroll position when the form leaves
    // composition, while the state is not Loaded, and comes back.
    val scrollState = rememberScrollState()

    // Keyed on Unit, so this runs once when the screen first enters composition and never again on
    // later state changes. It checks the state as of that first frame and calls loadSettings() only if it
    // is not yet Loaded.
    LaunchedEffect(Unit) { if (state !is State.Loaded) viewModel.loadSettings() }

    // The navigation click goes straight to onBackPressed. This composable never reads
    // hasDataBeenModified, so the unsaved-changes dialog appears only when the view model sets
    // isUnsavedChangedDialogOpen.
    Scaffold(
        modifier = modifier,
        topBar = { JoinTopAppBar(onNavigationClick = { viewModel.onBackPressed() }, scrollState = scrollState) }
    ) { contentPadding ->
        Box(
            modifier = Modifier.padding(contentPadding),
        ) {
            // Visibility is chosen by the type of the state alone. The content lambda re-reads the
            // state on every recomposition, including recompositions during the exit animation.
            AnimatedVisibility(
                visible = state is State.Loaded,
                enter = fadeIn(),
                exit = fadeOut(),
                label = "success"
            ) {
                // During the fade-out the state is already something other than Loaded, so the as?
                // cast yields null and the fading layer draws nothing. An unchecked cast here
                // would throw on those exit frames.
                val loaded = state as? State.Loaded
                if (loaded != null) {
                    // Each lambda only forwards to the view model. An experience index becomes an
                    // enum value through RunningExperience.entries[it], which relies on the picker
                    // listing the entries in declaration order. The pace calculator gets the 5 km
                    // and 10 km durations from the Loaded snapshot captured in this composition.
                    RunningSettingsView(
                        // The factory hands the preferred unit system in as isPreferredSystemMetric().
                        useMetric = viewModel.isPreferredSystemMetric(),
                        loaded = loaded,
                        onIncludeRunningWorkoutsToggled = { viewModel.setIncludeRunningWorkouts(it) },
                        onExperienceSelected = { viewModel.setRunningExperience(RunningExperience.entries[it]) },
                        onFrequencySelected = { viewModel.setFrequency(it) },
                        onPaceCalculatorClicked = { viewModel.onPaceCalculatorClicked(loaded.profile.duration5km, loaded.profile.duration10km) },
                        onSaveClicked = { viewModel.onSaveClicked() },
                        onSpeedChanged = { viewModel.setSpeed(it) },
                        scrollState = scrollState,
                    )
                }
            }

            // This layer draws the spinner while loading, the error view with its retry, and
            // nothing for Loaded. The loaded view comes from the AnimatedVisibility above, so the
            // two fade against each other.
            Crossfade(
                targetState = state,
                label = "state",
                modifier = Modifier.fillMaxSize(),
                content = { targetState -> RenderStateContent(viewModel).renderState(targetState) }
            )
        }

        // FAILED TO SAVE DIALOG
        if (state.isFailedToSaveDialogOpen) {
            // Confirm and dismiss both only close the dialog, whichever way the user leaves it.
            JoinAlertDialog(
                title = stringResource(R.string.v),
                text = stringResource(R.string.u),
                confirmText = stringResource(R.string.t),
                dismissText = stringResource(R.string.c),
                onConfirm = ConfirmClick(viewModel),
                onDismiss = CloseClick(viewModel),
            )
        }

        // UNSAVED CHANGES
        if (state.isUnsavedChangedDialogOpen) {
            // Confirming discards the changes and leaves; dismissing only closes the dialog. Neither
            // triggers a save.
            JoinAlertDialog(
                title = stringResource(R.string.a),
                text = stringResource(R.string.b),
                confirmText = stringResource(R.string.d),
                onConfirm = ActionClick(viewModel),
                onDismiss = CancelClick(viewModel),
            )
        }
    }
}

/**
 * Preview of the loaded form alone, built from fixed values and no-op callbacks, so it needs no
 * view model or data source.
 */
@Preview(showBackground = true)
@Composable
private fun RunningSettingsScreenPreview() {
    JoinTheme {
        // includeRunningWorkouts is true, so the preview shows the whole form and not just the
        // toggle.
        RunningSettingsView(
            useMetric = true,
            loaded = State.Loaded(
                profile = Profile(RunningExperience.BEGINNER, 2, 12.fromKilometersPerHour(), 12.fromKilometersPerHour(), null, null),
                includeRunningWorkouts = true,
                hasDataBeenModified = false,
                isSaving = false,
                isUnsavedChangedDialogOpen = false,
                isFailedToSaveDialogOpen = false,
            ),
            onIncludeRunningWorkoutsToggled = {},
            onExperienceSelected = {},
            onFrequencySelected = {},
            onPaceCalculatorClicked = {},
            onSaveClicked = {},
            onSpeedChanged = {},
            scrollState = rememberScrollState(),
        )
    }
}

/**
 * Stateless apart from showPaceDialog. Every value it draws comes from loaded, and every edit
 * leaves through a callback, so nothing changes on screen until the caller supplies a new
 * State.Loaded.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RunningSettingsView(
    useMetric: Boolean,
    loaded: State.Loaded,
    onIncludeRunningWorkoutsToggled: (Boolean) -> Unit,
    onExperienceSelected: (Int) -> Unit,
    onFrequencySelected: (Int) -> Unit,
    onPaceCalculatorClicked: () -> Unit,
    onSaveClicked: () -> Unit,
    onSpeedChanged: (Speed?) -> Unit,
    scrollState: ScrollState,
    modifier: Modifier = Modifier,
) {
    // Used only to give a tick each time one of the two pickers settles on an item.
    val haptic = LocalHapticFeedback.current
    // Cleared whenever the pace dialog closes, whether it was confirmed or dismissed.
    val focusManager = LocalFocusManager.current
    // Held with remember rather than in the view model, so the dialog's open flag lives only in
    // this composition and is reset when the composition is left.
    var showPaceDialog by remember { mutableStateOf(false) }

    // verticalScroll uses the hoisted ScrollState, so the top bar in the Scaffold sees the same
    // offset as this column.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.F),
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
            fontSize = 30.sp,
            fontWeight = FontWeight.Black,
            color = MaterialTheme.colorScheme.onSurface,
        )

        Text(
            text = stringResource(R.string.x),
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 32.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.Light,
            lineHeight = 22.sp,
        )

        // INCLUDE RUNNING WORKOUTS
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.J),
                modifier = Modifier.weight(1f),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            // The switch is controlled: checked comes from loaded, so it moves only after the view
            // model emits a state with the new value.
            Switch(
                checked = loaded.includeRunningWorkouts,
                onCheckedChange = onIncludeRunningWorkoutsToggled,
                colors = JoinSwitch.colors(),
            )
        }

        // Turning the toggle off only hides this section; the values in loaded.profile stay as
        // they were.
        AnimatedVisibility(
            visible = loaded.includeRunningWorkouts,
            enter = fadeIn(),
            exit = fadeOut(),
            label = "settings",
        ) {
            Column {
                // RUNNING EXPERIENCE
                Text(
                    text = stringResource(R.string.w),
                    modifier = Modifier.padding(start = 16.dp, top = 32.dp, end = 16.dp, bottom = 16.dp),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                HorizontalDivider(thickness = 0.5.dp)
                // Builds one text item per enum entry in declaration order, so item i is
                // RunningExperience.entries[i]. This is the same mapping the caller uses to turn
                // the selected index back into an enum value.
                val items = RunningExperience.entries.map { experience ->
                    @Composable { Text(text = stringFor(experience)) }
                }
                // The initial index comes from indexOf on the same entries list, so it always
                // finds the current experience. Each selection plays a haptic tick before
                // forwarding the index.
                JoinHorizontalPicker(
                    items,
                    Modifier.height(80.dp),
                    RunningExperience.entries.indexOf(loaded.profile.runningExperience),
                    true,
                    onSelected = { index ->
                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        onExperienceSelected(index)
                    }
                )
                HorizontalDivider(thickness = 0.5.dp)
                // Keyed on the experience, so the explanation text fades from the old description
                // to the new one whenever the picker changes the selection.
                Crossfade(
                    targetState = loaded.profile.runningExperience,
                    label = "runningExperienceDescription",
                    modifier = Modifier
                        .padding(vertical = 16.dp)
                        .fillMaxWidth(),
                    content = { Text(text = explanationStringFor(it)) },
                )

                // RUNNING FREQUENCY
                Row(
                    modifier = Modifier.padding(start = 16.dp, top = 32.dp, end = 16.dp, bottom = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.I),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )

                    // Remembered separately from the coroutine scope below, because the tooltip
                    // opens only on demand and not on long-press alone.
                    val tooltipState = rememberTooltipState()
                    val coroutineScope = rememberCoroutineScope()
                    TooltipBox(
                        positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
                        tooltip = { PlainTooltip { Text(text = stringResource(R.string.H)) } },
                        state = tooltipState,
                    ) {
                        // tooltipState.show() is a suspend function, so the click launches it in
                        // the composition's scope. That scope is cancelled, and the tooltip with
                        // it, when this row leaves composition.
                        IconButton(onClick = { coroutineScope.launch { tooltipState.show() } }) {
                            Icon(imageVector = Icons.Outlined.Info, contentDescription = null)
                        }
                    }
                }
                HorizontalDivider(thickness = 0.5.dp)
                // Values start at 0, so the picked index equals the frequency.
                // loaded.profile.runningFrequency is passed in as the index, so it must lie in 0..3.
                JoinHorizontalNumberPicker(
                    (0..3).map { frequency -> @Composable { Text(text = frequency.toString()) } },
                    Modifier.height(80.dp),
                    loaded.profile.runningFrequency,
                    true,
                    onSelected = { index ->
                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        onFrequencySelected(index)
                    }
                )
                HorizontalDivider(thickness = 0.5.dp)

                // THRESHOLD PACE
                Text(
                    text = stringResource(R.string.E),
                    modifier = Modifier.padding(start = 16.dp, top = 32.dp, end = 16.dp, bottom = 16.dp),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                Text(
                    text = stringResource(R.string.B),
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 32.dp),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Light,
                    lineHeight = 22.sp,
                )
                // The label depends on both the unit and whether the pace is the suggested one,
                // giving four cases. onClear is non-null only for a pace of the user's own, and then
                // it clears the speed to null, which brings back the suggested pace.
                ThresholdPaceEditText(
                    value = if (useMetric) SpeedFormatter.formatPacePerKm(loaded.profile.thresholdPace) else SpeedFormatter.formatPacePerMile(loaded.profile.thresholdPace),
                    label = stringResource(
                        if (useMetric && loaded.profile.isThresholdNearSuggested) R.string.y
                        else if (!useMetric && loaded.profile.isThresholdNearSuggested) R.string.z
                        else if (useMetric) R.string.C else R.string.D,
                    ),
                    onClick = {
                        showPaceDialog = true
                    },
                    modifier = Modifier.fillMaxWidth(),
                    onClear = if (loaded.profile.isThresholdNearSuggested) null else {
                        { onSpeedChanged(null) }
                    },
                )
                // Opens the pace calculator with the race times given so far.
                TextButton(onClick = onPaceCalculatorClicked, content = ComposableSingletons.paceCalculatorButtonContent)

                // SAVE BUTTON
                PrimaryButton(
                    onClick = onSaveClicked,
                    colors = joinButtonColors(colorResource(R.color.a)),
                    modifier = Modifier
                        .fillMaxWidth(0.5f)
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 48.dp, bottom = 96.dp)
                ) { Text(text = stringResource(R.string.A)) }
            }
        }
    }

    // Drawn outside the Column and its AnimatedVisibility, so the dialog depends only on
    // showPaceDialog and not on whether the section is visible.
    if (showPaceDialog) {
        // The pace is shown per kilometre or per mile to match the unit system used for the field
        // above.
        val distance = if (useMetric) 1.kilometers else 1.miles
        // Turns the threshold speed into the time needed for one unit of distance; for example, 12
        // km/h over 1 km gives 5 minutes 0 seconds.
        val pace = distance.durationAt(loaded.profile.thresholdPace)
        // mod 60 keeps the index inside the 0..59 second picker; 330 seconds gives 30.
        val seconds = pace.inWholeSeconds.mod(60L)
        // The minutes also wrap with mod 60 to fit the 0..59 picker, so a pace of 65 minutes 30
        // seconds would open at 5 and 30.
        val minutes = pace.inWholeMinutes.mod(60L)
        // Destructures a pair of the two strings; the second one labels the primary (minutes)
        // column and the first one the secondary (seconds) column.
        val (unit, value) = stringResource(R.string.c) to stringResource(R.string.d)

        // On confirm, a picked 0 minutes 0 seconds becomes a null speed, which like the field's
        // clear action returns to the suggested pace. Any other pair becomes one unit of distance
        // over that duration; for example, 4 and 30 metric is 1 km over 4 min 30 s. Both confirm
        // and dismiss close the dialog and clear focus, but only confirm calls onSpeedChanged.
        JoinDoubleNumberPickerDialog(
            primaryUnit = value,
            secondaryUnit = unit,
            primaryItems = (0..59).toList(),
            secondaryItems = (0..59).toList(),
            initialPrimaryIndex = minutes.toInt(),
            initialSecondaryIndex = seconds.toInt(),
            onConfirm = { min, sec ->
                val speed = if (min == 0 && sec == 0) null else {
                    // Uses the same unit choice as the initial values, so a pace read per mile is
                    // written back per mile.
                    val measurementUnit = if (useMetric) 1.kilometers else 1.miles
                    measurementUnit.speedOver(min.minutes + sec.seconds)
                }

                onSpeedChanged(speed)
                showPaceDialog = false
                focusManager.clearFocus()
            },
            onDismiss = {
                showPaceDialog = false
                focusManager.clearFocus()
            },
            title = stringResource(R.string.L),
            confirmText = stringResource(R.string.M),
            dismissText = stringResource(R.string.cancel),
        )
    }
}

/**
 * The when lists every RunningExperience with no else branch, so adding an enum entry fails to
 * compile until it gets a string here.
 */
@Composable
internal fun explanationStringFor(runningExperience: RunningExperience) = stringResource(when (runningExperience) {
    RunningExperience.BEGINNER -> R.string.i
    RunningExperience.INTERMEDIATE -> R.string.k
    RunningExperience.ADVANCED -> R.string.g
})

/**
 * Supplies the labels the experience picker shows; like the function above, it must cover every
 * enum entry.
 */
@Composable
internal fun stringFor(runningExperience: RunningExperience) = stringResource(when (runningExperience) {
    RunningExperience.BEGINNER -> R.string.h
    RunningExperience.INTERMEDIATE -> R.string.j
    RunningExperience.ADVANCED -> R.string.f
})

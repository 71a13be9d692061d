/*
 * Builds the athletic profile editor in Compose. AthleticProfileScreen collects the view model's
 * state and starts the profile load and the event stream in one LaunchedEffect. It lays a Loading
 * or Error overlay over the form, which is shown only in the Loaded state. AthleticProfileView
 * lays out the form fields for a Loaded state and hands every edit to a setter on the view model;
 * it never changes the profile itself. Dialog visibility lives in MutableState flags that are
 * passed to the event collector and to the dialog action objects, and private helpers turn enum
 * values and imperial weights and heights into display strings.
 */
package cc.join.features.athleticprofile.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cc.join.Distance
import cc.join.ExperienceType
import cc.join.Gender
import cc.join.Weight
import cc.join.feet
import cc.join.toHeartRate
import cc.join.inches
import cc.join.ounces
import cc.join.pounds
import cc.join.toPower
import cc.join.features.athleticprofile.AthleticProfileViewModel
import cc.join.features.athleticprofile.R
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.widgets.JoinAlertDialog
import cc.join.ui.theme.widgets.JoinHorizontalPicker
import cc.join.ui.theme.widgets.HorizontalPickerText as JoinHorizontalPickerItem
import cc.join.ui.theme.widgets.JoinDoubleNumberPickerDialog
import cc.join.ui.theme.widgets.JoinSwitch
import cc.join.ui.theme.widgets.JoinTopAppBar
import cc.join.ui.theme.widgets.PrimaryButton
import cc.join.ui.theme.widgets.joinButtonColors as primaryButtonColors

/**
 * The preview renders the loading state of a preview view model.
 */
@Preview
@Composable
private fun AthleticProfileScreenPreview() {
    JoinTheme {
        AthleticProfileScreen(viewModel = PreviewAthleticProfileViewModel(AthleticProfileViewModel.State.Loading))
    }
}

/**
 * Values come only from loaded.profile, and each edit goes to a setter on model, so a field shows
 * a new value only once a new loaded state is passed in. The only local state is the two imperial
 * picker flags. They are kept with remember, so they reset to false whenever this composable
 * leaves composition.
 */
@Composable
internal fun AthleticProfileView(
    loaded: AthleticProfileViewModel.State.Loaded,
    model: AthleticProfileViewModel,
    modifier: Modifier = Modifier,
    scrollState: ScrollState = rememberScrollState(),
) {
    // Used only by the two horizontal pickers, which vibrate right after the model setter has been
    // called.
    val hapticFeedback = LocalHapticFeedback.current
    val profile = loaded.profile

    // Weight picker dialog state
    var isWeightPickerShown by remember { mutableStateOf(false) }
    // Height picker dialog state
    var isHeightPickerShown by remember { mutableStateOf(false) }

    // verticalScroll gives the column unbounded height, so the fillMaxSize modifiers on the inputs
    // below fill only the width. The caller can supply scrollState so the scroll position is
    // shared with other parts of the screen.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
    ) {
        // The title and the intro text sit above the unit-specific inputs. The intro's 32 dp
        // bottom padding separates it from the weight and height fields.
        Text(
            text = stringResource(R.string.f),
            modifier = Modifier.padding(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp,
            ),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 30.sp,
            fontWeight = FontWeight.Black,
            lineHeight = 34.sp,
        )
        Text(
            text = stringResource(R.string.e),
            modifier = Modifier.padding(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp,
                bottom = 32.dp,
            ),
            fontSize = 14.sp,
            fontWeight = FontWeight.Light,
            lineHeight = 22.sp,
        )

        // Metric mode edits text directly through setWeight and setHeight, while imperial mode
        // only raises the picker flags and leaves the editing to the dialogs further down. A null
        // weight or height shows as an empty field in both modes. The label-hidden flags are read
        // from separate metric and imperial validity properties of the profile.
        if (model.isMetric) {
            // Metric inputs
            MetricWeightHeightInput(
                weightValue = profile.weight?.kilogramsExact?.toString().orEmpty(),
                isWeightLabelHidden = profile.weightMetricValid,
                onWeightChanged = model::setWeight,
                heightValue = profile.height?.centimeters?.toString().orEmpty(),
                isHeightLabelHidden = profile.heightMetricValid,
                onHeightChanged = model::setHeight,
            )
        } else {
            // Imperial inputs, edited through number picker dialogs
            ImperialWeightHeightInput(
                weightValue = imperialWeightStringFor(profile.weight),
                isWeightLabelHidden = profile.weightImperialValid,
                onWeightPressed = { isWeightPickerShown = true },
                heightValue = imperialHeightStringFor(profile.height),
                isHeightLabelHidden = profile.heightImperialValid,
                onHeightPressed = { isHeightPickerShown = true },
            )
        }

        Text(
            text = stringResource(R.string.b0),
            modifier = Modifier.padding(
                start = 16.dp,
                top = 32.dp,
                end = 16.dp,
                bottom = 16.dp,
            ),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )

        HorizontalDivider(thickness = 0.5.dp)

        // The picker shows one item for each Gender entry, in enum order. It maps selections by
        // position in Gender.entries, so reordering the enum reorders the picker.
        JoinHorizontalPicker(
            modifier = Modifier.height(80.dp),
            content = Gender.entries.map { gender ->
                @Composable { JoinHorizontalPickerItem(gender.stringFor()) }
            },
            initialIndex = Gender.entries.indexOf(profile.gender),
            enabled = true,
            onSelected = { index ->
                val gender = Gender.entries[index]
                model.setGender(gender)
                hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            },
        )

        HorizontalDivider(thickness = 0.5.dp)

        // Inside the Column this is the ColumnScope overload, which by default fades the section
        // in while expanding it vertically. Leaving FEMALE only hides the section; nothing here
        // resets isPeriodTrackerEnabled.
        AnimatedVisibility(visible = profile.gender == Gender.FEMALE) {
            MenstrualCycleSection(
                checked = profile.isPeriodTrackerEnabled,
                onCheckedChange = { enabled -> model.setPeriodTrackerEnabled(enabled) },
                modifier = Modifier.padding(vertical = 16.dp),
            )
        }

        Text(
            text = stringResource(R.string.g),
            modifier = Modifier.padding(
                start = 16.dp,
                top = 32.dp,
                end = 16.dp,
                bottom = 16.dp,
            ),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )

        HorizontalDivider(thickness = 0.5.dp)

        // This picker maps positions the same way as the gender picker. The index from onSelected
        // is looked up in ExperienceType.entries, so the order of those entries decides both the
        // order shown and the value saved.
        JoinHorizontalPicker(
            modifier = Modifier.height(80.dp),
            content = ExperienceType.entries.map { type ->
                @Composable { JoinHorizontalPickerItem(type.stringFor()) }
            },
            initialIndex = ExperienceType.entries.indexOf(profile.experienceType),
            enabled = true,
            onSelected = { index ->
                val type = ExperienceType.entries[index]
                model.setExperienceType(type)
                hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            },
        )

        HorizontalDivider(
            modifier = Modifier.padding(bottom = 16.dp),
            thickness = 0.5.dp,
        )

        Text(
            text = stringResource(R.string.i),
            modifier = Modifier.padding(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp,
            ),
            fontSize = 14.sp,
            fontWeight = FontWeight.Light,
            lineHeight = 22.sp,
        )

        // The weight(1f) text takes all free width and pushes the switch to the end of the row.
        // The switch is controlled: checked comes from the profile, so a flip appears only once a
        // loaded state with the new value arrives.
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.m),
                modifier = Modifier.weight(1f),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
            Switch(
                checked = profile.hasPowerMeter,
                onCheckedChange = { hasPowerMeter ->
                    model.setHasPowerMeter(hasPowerMeter)
                },
                colors = JoinSwitch.colors(),
            )
        }

        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 16.dp),
            thickness = 0.5.dp,
        )

        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.C),
                modifier = Modifier.weight(1f),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
            // This switch follows the same controlled pattern as the power meter switch above and
            // only forwards the new value to setHasHeartRateMonitor.
            Switch(
                checked = profile.hasHeartRateMonitor,
                onCheckedChange = { hasMonitor ->
                    model.setHasHeartRateMonitor(hasMonitor)
                },
                colors = JoinSwitch.colors(),
            )
        }

        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 16.dp),
            thickness = 0.5.dp,
        )

        Spacer(
            modifier = Modifier.size(16.dp),
        )

        // This heading and the explanation below introduce the heart-rate and power fields. The
        // explanation has zero top padding so it sits directly under the heading.
        Text(
            text = stringResource(R.string.k),
            modifier = Modifier.padding(16.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
        Text(
            text = stringResource(R.string.j),
            modifier = Modifier.padding(
                start = 16.dp,
                top = 0.dp,
                end = 16.dp,
                bottom = 32.dp,
            ),
            fontSize = 14.sp,
            fontWeight = FontWeight.Light,
            lineHeight = 22.sp,
        )

        // All three heart-rate fields use the same profile.isAcceptableHeartRate check and show
        // the same error text n when it fails. Input goes through toIntOrNull, so an empty field,
        // non-digits or a number beyond Int range (for example 99999999999) all reach the setter
        // as null, while "150" becomes 150.toHeartRate().
        IntegerTextInput(
            value = profile.thresholdHeartRate?.value?.toString().orEmpty(),
            label = stringResource(R.string.l),
            placeholder = stringResource(R.string.x),
            supportingText = if (!profile.isAcceptableHeartRate(profile.thresholdHeartRate)) {
                stringResource(R.string.n)
            } else {
                null
            },
            onValueChange = { text ->
                model.setThresholdHeartRate(
                    text.toIntOrNull()?.toHeartRate(),
                )
            },
            modifier = Modifier.fillMaxSize(),
        )

        IntegerTextInput(
            value = profile.restingHeartRate?.value?.toString().orEmpty(),
            label = stringResource(R.string.E),
            placeholder = stringResource(R.string.A),
            supportingText = if (!profile.isAcceptableHeartRate(profile.restingHeartRate)) {
                stringResource(R.string.n)
            } else {
                null
            },
            onValueChange = { text ->
                model.setRestingHeartRate(
                    text.toIntOrNull()?.toHeartRate(),
                )
            },
            modifier = Modifier.fillMaxSize(),
        )

        IntegerTextInput(
            value = profile.maxHeartRate?.value?.toString().orEmpty(),
            label = stringResource(R.string.t),
            placeholder = stringResource(R.string.y),
            supportingText = if (!profile.isAcceptableHeartRate(profile.maxHeartRate)) {
                stringResource(R.string.n)
            } else {
                null
            },
            onValueChange = { text ->
                model.setMaxHeartRate(
                    text.toIntOrNull()?.toHeartRate(),
                )
            },
            modifier = Modifier.fillMaxSize(),
        )

        // Power is shown as wholeWatts but is checked through the profile's thresholdPowerValid
        // flag, with its own error text D. Parsing to null works as it does for the heart-rate
        // fields.
        IntegerTextInput(
            value = profile.thresholdPower?.wholeWatts?.toString().orEmpty(),
            label = stringResource(R.string.B),
            placeholder = stringResource(R.string.z),
            supportingText = if (!profile.thresholdPowerValid) {
                stringResource(R.string.D)
            } else {
                null
            },
            onValueChange = { text ->
                model.setThresholdPower(
                    text.toIntOrNull()?.toPower(),
                )
            },
            modifier = Modifier.fillMaxSize(),
        )

        // Only this label is clickable. Taps are sent to model.events.onExplanationClicked()
        // rather than handled here.
        Text(
            text = stringResource(R.string.h),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(
                    top = 16.dp,
                    bottom = 16.dp,
                )
                .clickable { model.events.onExplanationClicked() },
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )

        Text(
            text = stringResource(R.string.H),
            modifier = Modifier.padding(16.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
        Text(
            text = stringResource(R.string.G),
            modifier = Modifier.padding(16.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.Light,
            lineHeight = 22.sp,
        )

        // fillMaxWidth(0.5f) comes before align, so the button takes half the column's width and
        // is centered. The click goes to model.events rather than being handled here.
        PrimaryButton(
            onClick = { model.events.onRunningSettingsClicked() },
            modifier = Modifier
                .fillMaxWidth(0.5f)
                .padding(vertical = 16.dp)
                .align(Alignment.CenterHorizontally),
            colors = primaryButtonColors(colorResource(R.color.a)),
        ) {
            Text(text = stringResource(R.string.I))
        }
        // Ends the scrollable content with 96 dp of blank space below the last button.
        Spacer(modifier = Modifier.size(96.dp))
    }

    // Weight picker number dialog (imperial mode)
    if (isWeightPickerShown) {
        // The primary picker works on indexes into weightRange, not on pounds. indexOf returns -1
        // for any weight outside 88..440 lb, and coerceAtLeast(0) then starts the picker at 88. A
        // missing weight defaults to 176 lb, which is index 88 (176 - 88). The picker confirms
        // indexes too, so the first pound of the range is added back.
        JoinDoubleNumberPickerDialog(
            dismissText = stringResource(R.string.O),
            confirmText = stringResource(R.string.S),
            primaryItems = weightRange.toList(),
            secondaryItems = (0..15).toList(),
            primaryUnit = stringResource(R.string.k0),
            secondaryUnit = stringResource(R.string.j0),
            initialPrimaryIndex = weightRange
                .indexOf(profile.weight?.pounds?.toInt() ?: 176)
                .coerceAtLeast(0),
            initialSecondaryIndex = (profile.weight?.ounces?.rem(16) ?: 0L).toInt(),
            onConfirm = { lbs, ozs ->
                model.setWeight((weightRange.first + lbs).pounds.plus(ozs.ounces))
                isWeightPickerShown = false
            },
            onDismiss = { isWeightPickerShown = false },
        )
    }

    // Height picker number dialog (imperial mode)
    if (isHeightPickerShown) {
        // The primary picker works on indexes into feetRange. A height outside 3..8 ft gives
        // indexOf -1, which is clamped to 3 ft. A missing height defaults to 6 ft, which is index
        // 3. The confirmed index is turned back into feet the same way.
        JoinDoubleNumberPickerDialog(
            dismissText = stringResource(R.string.O),
            confirmText = stringResource(R.string.S),
            primaryItems = feetRange.toList(),
            secondaryItems = (0..11).toList(),
            primaryUnit = stringResource(R.string.g0),
            secondaryUnit = stringResource(R.string.h0),
            initialPrimaryIndex = feetRange
                .indexOf(profile.height?.feet?.toInt() ?: 6)
                .coerceAtLeast(0),
            initialSecondaryIndex = (profile.height?.inches?.rem(12) ?: 0L).toInt(),
            onConfirm = { feet, inches ->
                model.setHeight((feetRange.first + feet).feet.plus(inches.inches))
                isHeightPickerShown = false
            },
            onDismiss = { isHeightPickerShown = false },
        )
    }
}

/**
 * The opt-in is required because WindowInsets.isImeVisible is part of the experimental layout API.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AthleticProfileScreen(viewModel: AthleticProfileViewModel, modifier: Modifier = Modifier) {
    // The State object itself is kept so it can be passed to AthleticProfileContent, while uiState
    // reads its value here for the overlay and the visibility switch. collectAsStateWithLifecycle
    // pauses collection while the lifecycle is below STARTED.
    val uiStateHolder = viewModel.state.collectAsStateWithLifecycle()
    val uiState by uiStateHolder

    // The six dialog flags are MutableState objects, not delegated properties, so the event
    // collector and the action classes receive the flag itself. Writing its value recomposes this
    // screen and shows or hides the matching dialog below.
    val saveDialogShown = remember { mutableStateOf(false) }
    val cancelDialogShown = remember { mutableStateOf(false) }
    val discardDialogShown = remember { mutableStateOf(false) }
    val exitDialogShown = remember { mutableStateOf(false) }
    val signOutDialogShown = remember { mutableStateOf(false) }
    val permissionDialogShown = remember { mutableStateOf(false) }

    // One scroll state is shared by the top bar, the event collector and the form content, so all
    // three see the same scroll position.
    val scrollState = rememberScrollState()

    // The Unit key runs this block once each time the screen enters composition. loadProfile() (the
    // load) finishes before collecting starts. collect then suspends for as long as the screen
    // stays composed, and each dialog event only raises its dialog flag.
    LaunchedEffect(Unit) {
        viewModel.loadProfile()
        // The collector takes the scroll state and the six flags by position, and all the flags
        // have the same type. Swapping two arguments still compiles, but it links an event to the
        // wrong dialog.
        viewModel.observeEvents().collect(
            AthleticProfileEventCollector(
                scrollState, cancelDialogShown, discardDialogShown, permissionDialogShown,
                exitDialogShown, signOutDialogShown, saveDialogShown,
            )
        )
    }

    // The top bar's navigation click is wired to AthleticProfileRetryAction, built from the view
    // model, and the bar gets the shared scroll state.
    Scaffold(
        modifier = modifier,
        topBar = {
            JoinTopAppBar(
                onNavigationClick = AthleticProfileRetryAction(viewModel),
                scrollState = scrollState,
            )
        },
    ) { contentPadding ->
        Box(
            modifier = Modifier
                .padding(
                    top = contentPadding.calculateTopPadding(),
                    bottom = if (WindowInsets.isImeVisible) {
                        // While the keyboard is visible, the Scaffold's bottom padding is dropped
                        // so the content can reach the bottom of the available space.
                        0.dp
                    } else {
                        // Without the keyboard, the Scaffold's bottom padding is kept.
                        contentPadding.calculateBottomPadding()
                    },
                ),
        ) {
            // The form and its save button are composed only while the state is Loaded. The form
            // receives the same scrollState as the top bar, so the bar can react to its scrolling.
            AnimatedVisibility(
                visible = uiState is AthleticProfileViewModel.State.Loaded,
                enter = fadeIn(),
                exit = fadeOut(),
                label = "success",
            ) {
                // Calls invoke on a content object built from the view model, the shared scroll
                // state and the state holder. The Crossfade below is drawn over it in the same
                // Box, but it composes nothing for Loaded.
                with(AthleticProfileContent(viewModel, scrollState, uiStateHolder)) { invoke() }
            }

            // State overlay
            Crossfade(
                targetState = uiState,
                modifier = Modifier.fillMaxSize(),
                label = "state",
            ) { state ->
                when (state) {
                    is AthleticProfileViewModel.State.Loading -> {
                        // The spinner and the loading text are both centered in one Box.
                        Box(contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                            Text(
                                text = stringResource(R.string.J),
                                style = MaterialTheme.typography.labelLarge,
                                modifier = Modifier.padding(16.dp),
                            )
                        }
                    }
                    is AthleticProfileViewModel.State.Error -> {
                        // On Error, the message and the retry button stack in a centered column,
                        // and ErrorRetryAction receives the view model to act on.
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            modifier = Modifier.padding(16.dp),
                        ) {
                            Text(
                                text = stringResource(R.string.K),
                                style = MaterialTheme.typography.bodyLarge,
                            )
                            Spacer(modifier = Modifier.height(16.dp))
                            PrimaryButton(
                                onClick = ErrorRetryAction(viewModel),
                                modifier = Modifier.fillMaxWidth(0.5f),
                            ) {
                                Text(text = stringResource(R.string.u))
                            }
                        }
                    }
                    else -> {
                        // Loaded: nothing to overlay
                    }
                }
            }
        }

        // Both buttons only close the dialog and leave the profile unsaved; the save button stays
        // enabled for another try.
        if (saveDialogShown.value) {
            // The save dialog is the only one that colors its confirm button with the error color
            // and passes an explicit dismiss text. Like the other dialogs, it is composed only
            // while its flag is true, and both of its handlers are given that flag.
            JoinAlertDialog(
                title = stringResource(R.string.a),
                text = stringResource(R.string.c0),
                confirmText = stringResource(R.string.Q),
                dismissText = stringResource(R.string.O),
                confirmColor = MaterialTheme.colorScheme.error,
                onConfirm = SaveDialogDismissActionA(saveDialogShown),
                onDismiss = SaveDialogDismissActionB(saveDialogShown),
            )
        }

        // Both buttons here only close the dialog. The Sign-out and Permission dialogs below behave
        // the same way; confirming the Cancel (unsaved changes) dialog also leaves without saving.
        if (discardDialogShown.value) {
            // Unlike the save dialog, this call passes no dismissText, so JoinAlertDialog's own
            // handling of that parameter applies.
            JoinAlertDialog(
                title = stringResource(R.string.e0),
                text = stringResource(R.string.d0),
                confirmText = stringResource(R.string.S),
                onConfirm = DiscardDialogCancelAction(discardDialogShown),
                onDismiss = DiscardDialogDismissAction(discardDialogShown),
            )
        }

        if (cancelDialogShown.value) {
            // The cancel dialog's confirm action is one of only two handlers that also receive the
            // view model; the other is the exit dialog's confirm action.
            JoinAlertDialog(
                title = stringResource(R.string.d),
                text = stringResource(R.string.c),
                confirmText = stringResource(R.string.S),
                onConfirm = CancelDialogConfirmAction(viewModel, cancelDialogShown),
                onDismiss = CancelDialogDismissAction(cancelDialogShown),
            )
        }

        // Only the primary button confirms the heart-rate recalculation and saves (saveCurrentProfile).
        // Dismissing with the secondary button keeps the user on the screen.
        if (exitDialogShown.value) {
            JoinAlertDialog(
                title = stringResource(R.string.p),
                text = stringResource(R.string.o),
                confirmText = stringResource(R.string.S),
                onConfirm = ExitDialogConfirmAction(viewModel, exitDialogShown),
                onDismiss = ExitDialogDismissAction(exitDialogShown),
            )
        }

        if (signOutDialogShown.value) {
            // The sign-out and permission dialogs share title a with the save dialog. They differ
            // only in body text and in the flag their handlers receive.
            JoinAlertDialog(
                title = stringResource(R.string.a),
                text = stringResource(R.string.q),
                confirmText = stringResource(R.string.S),
                onConfirm = SignOutDialogDismissActionA(signOutDialogShown),
                onDismiss = SignOutDialogDismissActionB(signOutDialogShown),
            )
        }

        if (permissionDialogShown.value) {
            JoinAlertDialog(
                title = stringResource(R.string.a),
                text = stringResource(R.string.b),
                confirmText = stringResource(R.string.S),
                onConfirm = PermissionDialogDismissActionA(permissionDialogShown),
                onDismiss = PermissionDialogDismissActionB(permissionDialogShown),
            )
        }
    }
}

// ---------------------------------------------------------------
// Helpers: user-facing strings.
// ---------------------------------------------------------------

private val feetRange = 3..8
/**
 * Both ranges are inclusive: feetRange has 6 entries and weightRange has 353 (440 - 88 + 1). The
 * pickers confirm indexes into these ranges, so confirming weight index 62 with 5 oz saves 88 + 62
 * = 150 lb plus 5 oz, and confirming height index 2 with 7 in saves 5 ft 7 in.
 */
private val weightRange = 88..440

/**
 * The when has no else branch, so as an expression over the enum it must stay exhaustive. Adding
 * an ExperienceType entry stops compilation until that entry gets a string here.
 */
@Composable
private fun ExperienceType.stringFor(): String = stringResource(
    when (this) {
        ExperienceType.BEGINNER -> R.string.V
        ExperienceType.AMATEUR -> R.string.U
        ExperienceType.INTERMEDIATE -> R.string.W
        ExperienceType.ADVANCED -> R.string.T
        ExperienceType.PRO -> R.string.X
    },
)

/**
 * This is the same exhaustive mapping for Gender, used by the gender picker for each entry in enum
 * order.
 */
@Composable
private fun Gender.stringFor(): String = stringResource(
    when (this) {
        Gender.MALE -> R.string.Z
        Gender.FEMALE -> R.string.Y
        Gender.UNSPECIFIED -> R.string.a0
    },
)

/**
 * A null weight returns an empty string before any resource is read. Otherwise withPoundsAndOunces
 * supplies the two parts, and with 150 and 4 the result is 150, the lb label, 4 and the oz label,
 * separated by spaces. The labels come from the same k0 and j0 resources as the picker's units, so
 * the field and the dialog show matching unit words.
 */
@Composable
private fun imperialWeightStringFor(weight: Weight?): String {
    if (weight == null) {
        return ""
    }
    val labelLb = stringResource(R.string.k0)
    val labelOz = stringResource(R.string.j0)
    return weight.withPoundsAndOunces { pounds, ounces ->
        "$pounds $labelLb $ounces $labelOz"
    }
}

/**
 * A null height returns an empty string. Otherwise splitFeetInches supplies feet and inches, which
 * are joined with the g0 and h0 labels that the height picker also uses. With 5 and 7 the result
 * reads 5, the ft label, 7 and the in label.
 */
@Composable
private fun imperialHeightStringFor(height: Distance?): String {
    if (height == null) {
        return ""
    }
    val labelFt = stringResource(R.string.g0)
    val labelIn = stringResource(R.string.h0)
    return height.splitFeetInches { feet, inches ->
        "$feet $labelFt $inches $labelIn"
    }
}

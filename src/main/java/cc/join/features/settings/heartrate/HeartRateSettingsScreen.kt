/*
 * Renders the heart-rate settings screen from the view model's state flow, showing a spinner, an
 * error view with retry, or an editable form with a floating save button. Edits in the form build
 * a new settings copy and pass it to onHeartRateSettingsChanged, and the redrawn fields read their
 * values back from the next emitted state. Four alert dialogs are driven by flags on the Loaded
 * state, and each button is routed to a view model callback. Only the Loaded state carries
 * settings, validity and dialog flags, so every use of them first casts the state to Loaded.
 */
package cc.join.features.settings.heartrate

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cc.join.features.settings.R
import cc.join.toHeartRate
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.widgets.JoinAlertDialog
import cc.join.ui.theme.widgets.JoinCircularProgressIndicator
import cc.join.ui.theme.widgets.JoinErrorView
import cc.join.ui.theme.widgets.JoinTopAppBar
import cc.join.ui.theme.widgets.PrimaryButton
import cc.join.ui.theme.widgets.joinButtonElevation

@Composable
fun HeartRateSettingsScreen(
    viewModel: HeartRateSettingsViewModel,
    modifier: Modifier = Modifier,
) {
    // Collection pauses while the lifecycle is below STARTED, so a backgrounded screen stops
    // recomposing from new states.
    val lifecycleAwareState by viewModel.state.collectAsStateWithLifecycle()
    // The scroll state is remembered here, outside AnimatedVisibility, so it lives as long as the
    // screen rather than as long as the form block.
    val scrollState = rememberScrollState()
    val focusManager = LocalFocusManager.current

    // The Box stacks two full-size layers. AnimatedVisibility holds the form, and Crossfade above
    // it draws only the Error and Loading views, leaving the form uncovered when the state is
    // Loaded.
    Scaffold(
        modifier = modifier,
        topBar = {
            JoinTopAppBar(viewModel::onBackPressed)
        },
    ) { contentPadding ->
        Box(
            modifier = Modifier.padding(contentPadding),
        ) {
            // While fading out, this block is still composed after the state has left Loaded.
            AnimatedVisibility(
                visible = lifecycleAwareState is HeartRateSettingsViewModel.State.Loaded,
                label = "settingsview",
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                // A delegated local cannot be smart-cast, so the state is cast again here. During
                // the fade-out the cast gives null and the block emits nothing.
                val loaded = lifecycleAwareState as? HeartRateSettingsViewModel.State.Loaded
                    ?: return@AnimatedVisibility

                // The clickable modifier has no indication, so a tap on empty form space clears
                // focus and hides the keyboard without a ripple.
                HeartRateSettingsView(
                    settings = loaded.heartRateSettings,
                    onSettingsChange = {
                        viewModel.onHeartRateSettingsChanged(it)
                    },
                    scrollState = scrollState,
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = focusManager::clearFocus,
                        ),
                )

                // This full-size overlay lets the button float at the bottom-end corner above the
                // scrolling form, not inside it.
                Box(
                    modifier = Modifier.fillMaxSize(),
                ) {
                    // Taps are accepted only while the Loaded state reports its settings as valid.
                    PrimaryButton(
                        onClick = viewModel::onSaveClick,
                        modifier = Modifier
                            .padding(32.dp)
                            .align(Alignment.BottomEnd),
                        enabled = loaded.isValid,
                        elevation = joinButtonElevation(8.dp),
                        content = {
                            Text(
                                text = stringResource(R.string.indicate_trained),
                            )
                        },
                    )
                }
            }

            Crossfade(
                targetState = lifecycleAwareState,
                modifier = Modifier.fillMaxSize(),
                label = "state",
            ) {
                // The else branch covers any other State subtype and draws nothing, as Loaded
                // does.
                when (it) {
                    is HeartRateSettingsViewModel.State.Error -> {
                        JoinErrorView(
                            onButtonClick = viewModel::onRetryClick,
                            modifier = Modifier.fillMaxSize(),
                        )
                    }
                    is HeartRateSettingsViewModel.State.Loading -> {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center,
                        ) {
                            JoinCircularProgressIndicator(
                                modifier = Modifier.size(24.dp),
                            )
                        }
                    }
                    is HeartRateSettingsViewModel.State.Loaded -> {}
                    else -> {}
                }
            }
        }
    }

    (lifecycleAwareState as? HeartRateSettingsViewModel.State.Loaded)?.let {
        // Dismissing closes this dialog through onFailedDialogDismissed, while confirming calls
        // onSaveConfirmed to "try again".
        if (it.isFailedToSaveDialogOpen) {
            // This dialog uses the same save-confirm callback as the unsaved-changes dialog, so
            // retrying goes through the normal save path.
            JoinAlertDialog(
                title = stringResource(R.string.failed_to_save_title),
                text = stringResource(id = R.string.failed_to_save_text),
                confirmText = stringResource(id = R.string.try_again),
                onDismiss = viewModel::onFailedDialogDismissed,
                onConfirm = viewModel::onSaveConfirmed,
            )
        }
    }

    (lifecycleAwareState as? HeartRateSettingsViewModel.State.Loaded)?.let {
        // Confirming saves through onSaveConfirmed, while "back" calls onFailedDialogDismissed.
        if (it.isUnsavedChangedDialogOpen) {
            // This dialog is shown whenever the flag is set, whatever the other dialog flags are.
            JoinAlertDialog(
                title = stringResource(R.string.unsaved_changes),
                text = stringResource(id = R.string.unsaved_changes_text),
                confirmText = stringResource(id = R.string.save),
                dismissText = stringResource(id = R.string.back),
                onDismiss = viewModel::onFailedDialogDismissed,
                onConfirm = viewModel::onSaveConfirmed,
            )
        }
    }

    (lifecycleAwareState as? HeartRateSettingsViewModel.State.Loaded)?.let {
        // Dismissing this dialog calls onDiscardChangesClick, and confirming calls
        // onSaveConfirmed.
        if (it.isRecalculationDialogOpen) {
            JoinAlertDialog(
                title = stringResource(R.string.discard_changes_title),
                text = stringResource(id = R.string.discard_changes_text),
                confirmText = stringResource(id = R.string.try_again),
                onDismiss = viewModel::onDiscardChangesClick,
                onConfirm = viewModel::onSaveConfirmed,
            )
        }
    }

    (lifecycleAwareState as? HeartRateSettingsViewModel.State.Loaded)?.let {
        // Dismissing and "try again" both only close this dialog, so the rejected values stay
        // unsaved for the user to correct.
        if (it.isInconsistentHeartRateDialogOpen) {
            // Both buttons call the same callback, so whichever the user picks, the entered values
            // stay as they are.
            JoinAlertDialog(
                title = stringResource(R.string.failed_to_save_title),
                text = stringResource(id = R.string.invalid_heart_rate_text),
                confirmText = stringResource(id = R.string.try_again),
                onDismiss = viewModel::onInconsistentDialogDismissed,
                onConfirm = viewModel::onInconsistentDialogDismissed,
            )
        }
    }
}

@Preview
@Composable
private fun HeartRateSettingsScreenPreview() {
    JoinTheme {
    }
}

/**
 * This view is stateless. Each field shows a value from settings, and every keystroke hands up a
 * full copy with one field replaced. The shown text therefore changes only when the caller feeds
 * new settings back in.
 */
@Composable
private fun HeartRateSettingsView(
    settings: HeartRateSettings,
    onSettingsChange: (HeartRateSettings) -> Unit,
    scrollState: ScrollState,
    modifier: Modifier = Modifier,
) {
    // The view's own modifier comes first, so the caller's tap-to-clear-focus handler wraps the
    // whole scrolling column.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The heading uses the primary colour at 30sp bold, and its bottom padding is left to the
        // description below.
        Text(
            modifier = Modifier.padding(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp,
            ),
            text = stringResource(id = R.string.heart_heading),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 30.sp,
            fontWeight = FontWeight.Bold,
        )
        // The 32dp bottom padding separates the introduction from the first field.
        Text(
            modifier = Modifier.padding(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp,
                bottom = 32.dp,
            ),
            text = stringResource(R.string.description),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 22.sp,
        )

        // A null value shows an empty field, while a set value such as 165 shows as "165".
        // Text that does not parse as a number clears the threshold.
        HeartRateEditText(
            value = settings.thresholdHeartRate?.value?.toString().orEmpty(),
            label = stringResource(R.string.bpm),
            placeholder = stringResource(R.string.bpm),
            supportingText = when {
                // The null check comes first, so an empty or unparsable threshold shows invalid_hr
                // even if thresholdValid is also false. For example, an empty field shows
                // invalid_hr, while 165 with thresholdValid false shows invalid_max.
                settings.thresholdHeartRate == null -> stringResource(R.string.invalid_hr)
                // This branch is reached only when a threshold is set, so its message concerns the
                // value's range or consistency, not its absence.
                !settings.thresholdValid -> stringResource(R.string.invalid_max)
                else -> null
            },
            onValueChange = { t ->
                onSettingsChange(
                    settings.copy(
                        thresholdHeartRate = t.toIntOrNull()?.toHeartRate(),
                    ),
                )
            },
            modifier = Modifier
                .padding(vertical = 16.dp)
                .fillMaxWidth(),
            imeAction = ImeAction.Next,
        )
        // Unlike the threshold field, this one has no separate message for null. Its supporting
        // text depends only on restingValid, so an empty field shows no message unless
        // restingValid is false.
        HeartRateEditText(
            value = settings.restingHeartRate?.value?.toString().orEmpty(),
            label = stringResource(R.string.resting_heart_rate),
            placeholder = stringResource(R.string.resting_heart_rate),
            supportingText = if (settings.restingValid) null else stringResource(R.string.invalid_max),
            onValueChange = { t ->
                onSettingsChange(
                    settings.copy(
                        restingHeartRate = t.toIntOrNull()?.toHeartRate(),
                    ),
                )
            },
            modifier = Modifier.fillMaxWidth(),
            imeAction = ImeAction.Next,
        )
        // ImeAction.Done marks this as the last field. The two fields above use Next to move focus
        // onward.
        HeartRateEditText(
            value = settings.maximumHeartRate?.value?.toString().orEmpty(),
            label = stringResource(R.string.maximum_heart_rate),
            placeholder = stringResource(R.string.maximum_heart_rate),
            supportingText = if (settings.maximumValid) null else stringResource(R.string.invalid_max),
            onValueChange = { t ->
                onSettingsChange(
                    settings.copy(
                        maximumHeartRate = t.toIntOrNull()?.toHeartRate(),
                    ),
                )
            },
            modifier = Modifier
                .padding(vertical = 16.dp)
                .fillMaxWidth(),
            imeAction = ImeAction.Done,
        )
        // The 96dp spacer lets the last field scroll above the floating save button, which is
        // inset 32dp from the bottom.
        Spacer(modifier = Modifier.size(96.dp))
    }
}

/*
 * Renders a readiness input screen where the user picks a soreness level and a recovery score,
 * then confirms. InputReadinessViewModel.state is collected into Compose and passed down to
 * RequestInputView. Each picker or slider change goes back up through updateSoreness or
 * updateRecovery, and every new state is also forwarded to onInputChanged. One-off requests arrive
 * on viewModel.events and become navigation callbacks or local dialog flags. The recovery score is
 * bucketed into three levels that pick the slider's gradient and animated colour, and a faded
 * marker shows the preset score above the slider.
 */
package cc.join.features.readiness.input

import androidx.compose.animation.Crossfade
import androidx.compose.animation.Animatable
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cc.join.RecoveryScore
import cc.join.Soreness
import cc.join.features.readiness.R as Readiness
import cc.join.features.readiness.internal.highGradient
import cc.join.features.readiness.internal.lowGradient
import cc.join.features.readiness.internal.mediumGradient
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.R as ThemeR
import cc.join.ui.theme.widgets.JoinAlertDialog
import cc.join.ui.theme.widgets.JoinCircularProgressIndicator
import cc.join.ui.theme.widgets.JoinHorizontalPicker
import cc.join.ui.theme.widgets.JoinInputSlider
import cc.join.ui.theme.widgets.JoinSubtitle
import cc.join.ui.theme.widgets.JoinTopAppBar
import cc.join.ui.theme.widgets.PrimaryButton
import cc.join.ui.theme.widgets.joinButtonElevation

/**
 * Hosts the input view under a top bar, with a confirm button or a loading overlay on top, and two
 * dialogs driven by local flags that only the event stream sets to true.
 */
@Composable
fun InputReadinessScreen(
    viewModel: InputReadinessViewModel,
    onBackPressed: () -> Unit,
    onFinished: () -> Unit,
    onInputChanged: (RecoveryScore, Soreness) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Lifecycle-aware collection stops reading the flow while the screen is below the started
    // state, so no UI work runs in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Shared between the top bar and the scrolling column, so the bar can react to how far the
    // content has scrolled.
    val scrollState = rememberScrollState()
    // Kept in remember rather than in the view model, so the flags live only as long as this
    // composition.
    var showErrorDialog by remember { mutableStateOf(false) }
    var showUnsavedChangesDialog by remember { mutableStateOf(false) }

    // Keyed on the whole state, so it runs on first composition and again whenever the state
    // changes, even if only showIsLoading or hasInputChanged changed.
    LaunchedEffect(state) {
        onInputChanged(state.recovery, state.soreness)
    }

    // Keyed on Unit, so the collector starts once and is not restarted by recompositions; each
    // event is handled exactly as it arrives.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                // Cancelled goes straight back, while ShowUnsavedChangesDialog only asks first;
                // which one is emitted after cancel() is decided in the view model.
                InputReadinessViewModel.Event.Cancelled -> onBackPressed()
                InputReadinessViewModel.Event.ShowErrorDialog -> showErrorDialog = true
                InputReadinessViewModel.Event.Finished -> onFinished()
                InputReadinessViewModel.Event.ShowUnsavedChangesDialog -> showUnsavedChangesDialog = true
            }
        }
    }

    // The navigation icon calls viewModel.cancel instead of onBackPressed, so the view model can
    // intercept leaving with unsaved input.
    Scaffold(
        modifier = modifier,
        topBar = {
            JoinTopAppBar(
                scrollState = scrollState,
                onNavigationClick = viewModel::cancel
            )
        }
    ) { contentPadding ->
        Box(
            modifier = Modifier
                .padding(contentPadding),
        ) {
            // Drawn first inside the Box, so the button layer and loading overlay that follow sit
            // on top of it.
            RequestInputView(
                soreness = state.soreness,
                score = state.recovery,
                presetScore = state.presetRecovery,
                onScoreChanged = { viewModel.updateRecovery(it) },
                onSorenessChanged = { viewModel.updateSoreness(it) },
                scrollState = scrollState,
            )
            // While showIsLoading is true the confirm button is removed from composition, so
            // confirm() cannot be triggered again until loading ends.
            Crossfade(
                targetState = state.showIsLoading,
                modifier = Modifier.fillMaxSize(),
                label = "loading"
            ) { isLoading ->
                if (isLoading) {
                    // Blocking overlay shown while loading
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .clickable(enabled = false) {}
                            .background(
                                color = MaterialTheme.colorScheme.background.copy(alpha = 0.4f),
                                shape = RectangleShape
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // Centred by the parent Box's contentAlignment, over a background tinted
                        // at 40% opacity.
                        JoinCircularProgressIndicator(
                            modifier = Modifier.size(24.dp)
                        )
                    }
                } else {
                    // Fills the screen only so the button can be aligned to the bottom-end corner.
                    Box(
                        modifier = Modifier
                            .fillMaxSize(),
                    ) {
                        // Enabled only when hasInputChanged is true, so an untouched form cannot
                        // be confirmed.
                        PrimaryButton(
                            modifier = Modifier
                                .padding(32.dp)
                                .align(Alignment.BottomEnd),
                            elevation = joinButtonElevation(8.dp),
                            enabled = state.hasInputChanged,
                            onClick = { viewModel.confirm() },
                        ) {
                            Text(
                                stringResource(Readiness.string.a)
                            )
                        }
                    }
                }
            }
        }
    }

    if (showErrorDialog) {
        // Both confirm and dismiss only clear the flag; this dialog offers no retry.
        JoinAlertDialog(
            title = stringResource(Readiness.string.a),
            text = stringResource(Readiness.string.b),
            confirmText = stringResource(Readiness.string.d),
            onConfirm = {
                showErrorDialog = false
            },
            onDismiss = {
                showErrorDialog = false
            },
        )
    }

    if (showUnsavedChangesDialog) {
        JoinAlertDialog(
            title = stringResource(Readiness.string.G),
            text = stringResource(Readiness.string.F),
            confirmText = stringResource(Readiness.string.E),
            dismissText = stringResource(Readiness.string.D),
            onConfirm = {
                onBackPressed()
                showUnsavedChangesDialog = false
            },
            onDismiss = {
                showUnsavedChangesDialog = false
            },
            confirmColor = MaterialTheme.colorScheme.error
        )
    }
}

@Preview
@Composable
private fun RequestInputPreview() {
    JoinTheme {
        // Score and preset are both 60, which gives level 2 and places the marker 60% along the
        // track.
        RequestInputView(
            soreness = Soreness.MUCH,
            score = RecoveryScore(value = 60),
            presetScore = RecoveryScore(value = 60),
            onScoreChanged = { _ -> },
            onSorenessChanged = { _ -> },
            scrollState = rememberScrollState(),
        )
    }
}

/**
 * Stateless body: it never stores soreness or score itself, so the picker and slider show whatever
 * the caller passes back after each change.
 */
@Composable
private fun RequestInputView(
    soreness: Soreness,
    score: RecoveryScore,
    presetScore: RecoveryScore,
    onScoreChanged: (RecoveryScore) -> Unit,
    onSorenessChanged: (Soreness) -> Unit,
    scrollState: ScrollState,
    modifier: Modifier = Modifier,
) {
    val hapticFeedback = LocalHapticFeedback.current
    // Starts transparent, so on first composition the slider colour fades in from nothing to the
    // level colour.
    val animatedColor = remember {
        Animatable(Color.Transparent)
    }

    // 0: score below 30, 1: score below 50, 2: otherwise
    val level = if (score.value < 30) 0
    else if (score.value < 50) 1
    else 2

    // Level 0 maps to the high gradient and level 2 to the low gradient, and the colours below
    // follow the same mapping.
    val winchestamLevelGradient = if (level == 0) highGradient()
    else if (level == 1) mediumGradient()
    else lowGradient()

    val animatedWinchestamLevelColor = if (level == 0) highColor()
    else if (level == 1) mediumColor()
    else lowColor()

    // Keyed on level rather than score, so dragging within one bucket never restarts the
    // animation; crossing 30 or 50 animates toward the new level's colour.
    LaunchedEffect(level) {
        animatedColor.animateTo(animatedWinchestamLevelColor)
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
    ) {
        Text(
            modifier = Modifier.padding(16.dp),
            text = stringResource(Readiness.string.T),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Black,
            fontSize = 30.sp,
        )

        Text(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 32.dp),
            text = stringResource(Readiness.string.H),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Light,
            fontSize = 14.sp,
            lineHeight = 22.sp,
        )

        JoinSubtitle(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            text = stringResource(Readiness.string.M),
            color = MaterialTheme.colorScheme.onSurface,
        )

        Divider(thickness = 0.5.dp)

        // region Picker
        JoinHorizontalPicker(
            modifier = Modifier.height(80.dp),
            content = listOf<@Composable () -> Unit>(
                { Text(text = Soreness.entries[0].toString()) },
                { Text(text = Soreness.entries[1].toString()) },
                { Text(text = Soreness.entries[2].toString()) },
            ),
            onSelected = { selectedIndex ->
                onSorenessChanged(Soreness.entries[selectedIndex])
                hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            },
            initialIndex = soreness.ordinal,
        )
        // endregion

        Divider(thickness = 0.5.dp)

        // Fades the text whenever the selected soreness changes.
        Crossfade(
            modifier = Modifier
                .padding(vertical = 16.dp)
                .fillMaxWidth(),
            targetState = soreness,
            label = "sorenessDescription"
        ) {
            Text(text = it.toString())
        }

        JoinSubtitle(
            modifier = Modifier
                .padding(horizontal = 16.dp),
            text = stringResource(Readiness.string.I),
            color = MaterialTheme.colorScheme.onSurface,
        )

        // Gives access to maxWidth, so the preset marker can be placed in proportion to the
        // available width.
        BoxWithConstraints(
            modifier = Modifier.padding(horizontal = 16.dp),
        ) {
            // region Slider
            val width = maxWidth - 64.dp
            // Example: maxWidth 360dp gives a width of 296dp, and a preset of 60 gives offsetX 296
            // × 0.6 = 177.6dp.
            val offsetX = width * (presetScore.value / 100f)

            // Marker of the preset score above the slider
            Column(
                modifier = Modifier
                    .offset(x = 32.dp - 20.dp)
                    .width(40.dp)
                    .align(Alignment.BottomStart)
                    .offset(x = offsetX, y = (-24).dp)
                    .alpha(0.2f),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = presetScore.value.toString(),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )
                // A 3dp by 21dp tick with a vertical-ish gradient from onSurface into a theme
                // colour, drawn under the preset number.
                Spacer(
                    modifier = Modifier
                        .size(width = 3.dp, height = 21.dp)
                        .background(
                            brush = Brush.linearGradient(
                                listOf(
                                    MaterialTheme.colorScheme.onSurface,
                                    colorResource(id = ThemeR.color.g),
                                )
                            ),
                            shape = RoundedCornerShape(2.dp)
                        )
                )
            }

            // With steps = 100 over 0..100 the slider moves in steps of about 0.99, so the snapped
            // values are fractional. value.toInt() then truncates toward zero: for example 59.41
            // becomes 59.
            JoinInputSlider(
                value = score.value.toFloat(),
                brush = winchestamLevelGradient,
                color = animatedColor.value,
                valueRange = 0f..100f,
                stringValue = { value -> value.toInt().toString() },
                steps = 100,
                onValueChanged = { value ->
                    onScoreChanged(RecoveryScore(value.toInt()))
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                },
            )
            // endregion
        }

        // region Text
        Crossfade(
            modifier = Modifier.padding(vertical = 16.dp),
            targetState = level,
            label = "sorenessDescription"
        ) {
        }
        // endregion

        Spacer(modifier = Modifier.size(120.dp))
    }
}

/**
 * These three helpers resolve level colours from this module's resources; they are called during
 * composition because colorResource needs a composable context.
 */
@Composable
private fun lowColor() = colorResource(id = Readiness.color.c)

@Composable
private fun mediumColor() = colorResource(id = Readiness.color.d)

@Composable
private fun highColor() = colorResource(id = Readiness.color.b)

/*
 * Builds the running-workout screen from two view models: one streams the session status and the
 * other streams whether the erg-mode toggle may appear. The status decides what back presses do,
 * which full-screen overlay shows (the countdown before the start, the pause menu while paused),
 * and when the finish callback runs. A scrollable column holds the interval skip row, the main
 * data panel and a two-page pager, and its measured height sizes the bottom sheet's peek. The
 * pager reports its page through isBiasPageShown, and the toggle shows only while that is true and
 * the visibility flow says true.
 */
package cc.join.workoutplayer.compose.session

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import cc.join.sessionmanager.SessionStatus
import cc.join.ui.theme.WorkoutPlayerTheme
import cc.join.ui.theme.widgets.BackPressHandler
import cc.join.ui.theme.widgets.JoinAlertDialog
import cc.join.workoutplayer.compose.session.bias.BiasPage
import cc.join.workoutplayer.compose.session.countdown.CountDownView
import cc.join.workoutplayer.compose.session.datafields.DataFieldsPage
import cc.join.workoutplayer.compose.session.erg.ErgModeToggle
import cc.join.workoutplayer.compose.session.intervalprogress.CurrentIntervalProgressBar
import cc.join.workoutplayer.compose.session.session.DefaultErgModeToggleVisibilityViewModel
import cc.join.workoutplayer.compose.session.session.DefaultSessionScreenViewModel
import cc.join.workoutplayer.compose.session.session.ErgModeToggleVisibilityViewModel
import cc.join.workoutplayer.compose.session.session.SessionScreenViewModel
import cc.join.workoutplayer.compose.session.maindataview.MainDataView
import cc.join.workoutplayer.compose.session.util.KeepScreenOn

import kotlinx.coroutines.launch

/**
 * Root composable for the session screen that orchestrates all session UI components.
 * This is the main entry point that ties together all the session screen functionality.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("LongMethod")
fun SessionScreen(
    modifier: Modifier = Modifier,
    onSessionFinished: () -> Unit,
    onAbortStart: () -> Unit,
    onSettingsClick: () -> Unit,
    sessionViewModel: SessionScreenViewModel = viewModel(
        factory = DefaultSessionScreenViewModel.factory
    ),
    ergModeToggleViewModel: ErgModeToggleVisibilityViewModel = viewModel(
        factory = DefaultErgModeToggleVisibilityViewModel.Factory
    ),
) {
    // This scope is used only to launch the suspending expand of the bottom sheet from a plain
    // click callback.
    val coroutineScope = rememberCoroutineScope()
    // The status is null until the flow first emits, and null matches no branch below, so back
    // presses do nothing and no overlay shows in that window.
    val sessionStatus = sessionViewModel.sessionFlow.collectAsStateWithLifecycle(initialValue = null)
    // confirmValueChange refuses any move to Hidden, so even with skipHiddenState off the sheet
    // can only rest partially expanded or expanded.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberStandardBottomSheetState(
            confirmValueChange = { it != SheetValue.Hidden },
            skipHiddenState = false
        )
    )
    // Starts false, so the erg toggle stays hidden until the flow emits true.
    val availabilityStatus = ergModeToggleViewModel.visibilityFlow.collectAsStateWithLifecycle(initialValue = false)
    // Holds whether the pager currently shows page 1; only PagerView's page callback writes it.
    val isBiasPageShown = remember { mutableStateOf(false) }

    // Keeps the display awake for as long as this screen is composed.
    KeepScreenOn()

    // Back walks the session one step at a time: it leaves a session that has not started, pauses
    // an active one and stops a paused one; Finished and null fall to the else branch and do
    // nothing.
    BackPressHandler {
        val currentStatus = sessionStatus.value
        when (currentStatus) {
             SessionStatus.NotStarted -> onAbortStart()
             SessionStatus.Active -> sessionViewModel.pauseSession()
             SessionStatus.Paused -> sessionViewModel.stopWorkout()
             else -> Unit
        }
    }

    // LaunchedEffect is keyed on the status, so it runs once per arrival at Finished. The view
    // model's finish step is awaited before the navigation callback, and if the status changes
    // first, the effect is cancelled.
    sessionStatus.value.apply {
        if (this == SessionStatus.Finished) {
            LaunchedEffect(this) {
                sessionViewModel.onWorkoutFinished()
                onSessionFinished()
            }
        }
    }

    // A tap anywhere in the outer box that no inner clickable consumes pauses the session. The
    // caller's modifier is not used here; it goes on the data box further down.
    val resolvedModifier = Modifier.clickable(
        onClick = {
            sessionViewModel.pauseSession()
        }
    )

    BoxWithConstraints(modifier = resolvedModifier) {
        // Density converts the column's measured pixel height to dp for the peek calculation.
        val density = LocalDensity.current
        // Measured height of the scrollable content above the bottom sheet
        var contentHeight by remember { mutableStateOf<Dp?>(null) }

        // Each layout pass writes the column's height into contentHeight, which recomposes this
        // scope and recomputes sheetPeekHeight from it.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .onGloballyPositioned { coordinates ->
                    contentHeight = with(density) { coordinates.size.height.toDp() }
                }
        ) {
            // Fixed 48dp row: a skip-back icon, the interval progress bar and a skip-forward icon.
            Row(
                modifier = Modifier
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                    .height(48.dp)
            ) {
                // The circular clip bounds the click ripple to the icon, and tapping steps back
                // one interval.
                Icon(
                    painter = painterResource(id = cc.join.workoutplayer.R.drawable.i),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .size(48.dp)
                        .clip(CircleShape)
                        .clickable(
                            onClick = {
                                sessionViewModel.skipToPreviousInterval()
                            }
                        ),
                    tint = MaterialTheme.colorScheme.onSurface
                )

                // weight(1f) gives the bar all the width left between the two 48dp icons and their
                // 16dp gaps.
                CurrentIntervalProgressBar(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f),
                )

                // Tapping this icon steps forward one interval.
                Icon(
                    painter = painterResource(id = cc.join.workoutplayer.R.drawable.j),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .size(48.dp)
                        .clip(CircleShape)
                        .clickable(
                            onClick = {
                                sessionViewModel.skipToNextInterval()
                            }
                        ),
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }

            // The caller's modifier is applied to this box, so caller padding or sizing affects
            // the data panel, not the whole screen.
            Box(modifier = modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp).fillMaxWidth()) {
                MainDataView()// The main data panel
                // The package-qualified call selects the plain overload instead of the ColumnScope
                // extension that the enclosing Column's implicit receiver would resolve to. The
                // toggle is anchored bottom-start over the data panel.
                androidx.compose.animation.AnimatedVisibility(
                    visible = availabilityStatus.value && isBiasPageShown.value,
                    modifier = Modifier.align(Alignment.BottomStart),
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    ErgModeToggle()
                }
            }

            // Each page change rewrites isBiasPageShown: page 1 gives true, any other page gives
            // false.
            PagerView(
                Modifier
                    .fillMaxWidth()
                    .height(224.dp),
                onPageChanged = { page ->
                    isBiasPageShown.value = page == 1
                }
            )
        }

        // The sheet peeks over whatever space the content leaves, but never less than 96dp
        val sheetPeekHeight = contentHeight?.let { (maxHeight - it).coerceAtLeast(96.dp) } ?: 96.dp
        // Sheet max height is 60% of the box. For example, an 800dp box gives a 480dp max height;
        // content of 650dp gives a 150dp peek, while content of 750dp leaves 50dp, which is raised
        // to 96dp.
        val sheetMaxHeight = maxHeight * 0.6f

        // The scaffold's own content is empty; it supplies only the sheet, and the session column
        // behind it belongs to the surrounding box.
        @Suppress("DEPRECATION")
        BottomSheetScaffold(
            sheetContent = {
                SessionScreenDetailedView(
                    modifier = Modifier,
                    scaffoldState = scaffoldState,
                    fixedContentHeight = sheetPeekHeight,
                    sheetMaxHeight = sheetMaxHeight,
                    onExpandBottomSheet = { coroutineScope.launch { scaffoldState.bottomSheetState.expand() } },
                )
            },
            scaffoldState = scaffoldState,
            sheetPeekHeight = sheetPeekHeight,
            sheetShape = RectangleShape,
            sheetContainerColor = MaterialTheme.colorScheme.surface,
            sheetTonalElevation = 0.dp,
            sheetDragHandle = null,
            content = {},
        )

        // Declared after the sheet, so the pause menu draws above both the sheet and the session
        // content.
        AnimatedVisibility(
            visible = sessionStatus.value == SessionStatus.Paused,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // As the overlay's compiled lambdas have it: the first control hands over to the
            // screen's callback (settings, the session stays paused), the second resumes and the
            // confirmed abort stops the workout.
            PausedOverlay(
                onSettings = onSettingsClick,
                onResume = { sessionViewModel.resumeSession() },
                onAbort = { sessionViewModel.stopWorkout() }
            )
        }

        // Before the session starts, the countdown covers everything behind a 95% opaque black
        // background, and its completion callback starts the session.
        AnimatedVisibility(
            visible = sessionStatus.value == SessionStatus.NotStarted,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            CountDownView(
                modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.95f)),
                onCountDownComplete = { sessionViewModel.startSession() }
            )
        }
    }
}

/**
 * Two-page swipeable area with a row of page dots underneath, reporting the settled current page
 * back to the caller.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun PagerView(
    modifier: Modifier = Modifier,
    onPageChanged: (Int) -> Unit = {}
) {
    // The page count is fixed at two, matching the two branches in the pager content.
    val pagerState = rememberPagerState(pageCount = { 2 })


    // Keyed on currentPage, so the effect runs on first composition with page 0 and again on every
    // page change, which keeps the caller's flag in sync from the start.
    LaunchedEffect(pagerState.currentPage) {
        onPageChanged(pagerState.currentPage)
    }

    Column(modifier = modifier) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f)
        ) { page ->
            when (page) {
                // Page 0 shows data fields and page 1 the bias page; any other index would render
                // nothing.
                0 -> DataFieldsPage()
                1 -> BiasPage()
            }
        }

        // Progress Dots
        Row(
            modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally)
                    .padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.Center,
        ) {
            // One dot per page: the current one uses the primary color, the others onSurface, and
            // all at half alpha. Each 8dp dot sits in a 12dp slot because of its 2dp padding.
            repeat(pagerState.pageCount) { iteration ->
                val color = if (pagerState.currentPage == iteration) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.onSurface
                }
                Box(
                    modifier = Modifier
                            .alpha(0.5f)
                            .padding(2.dp)
                            .background(color, shape = CircleShape)
                            .size(8.dp)
                )
            }
        }
    }
}

/**
 * The dialog flag lives inside the overlay, so when resuming removes the overlay from composition,
 * a half-open abort confirmation is discarded too.
 */
@Composable
private fun PausedOverlay(
    modifier: Modifier = Modifier,
    onSettings: () -> Unit = {},
    onResume: () -> Unit = {},
    onAbort: () -> Unit = {}
) {
    /**
     *     Shows settings, resume and abort buttons.
     *     Aborting asks the user for confirmation before [onAbort] is called.
     */
    var showDialog by remember { mutableStateOf(false) }

    // Because the click catcher comes before the padding, the 32dp margin also absorbs taps, and
    // the null indication means absorbed taps show no ripple.
    Column(
        modifier = modifier.background(Color.Black.copy(alpha = 0.95f), RectangleShape).clickable(
            interactionSource = MutableInteractionSource(),
            indication = null,
            // Swallows clicks so they don't reach the screen underneath
            onClick = { }
        ).padding(32.dp)
    ) {
        // The three buttons share the height equally through weight(1f), and the first passes its
        // click straight to onSettings.
        PausedImageButton(
            Modifier.weight(1f),
            iconRes = cc.join.workoutplayer.R.drawable.m,
            label = stringResource(id = cc.join.workoutplayer.R.string.B),
            onClick = onSettings
        )

        // Resume calls onResume directly, with no confirmation.
        PausedImageButton(
            Modifier.weight(1f),
            iconRes = cc.join.workoutplayer.R.drawable.l,
            label = stringResource(id = cc.join.workoutplayer.R.string.A),
            onClick = onResume
        )

        // Abort only raises the dialog flag; onAbort is reached solely through the dialog's
        // confirm action.
        PausedImageButton(
            Modifier.weight(1f),
            iconRes = cc.join.workoutplayer.R.drawable.n,
            label = stringResource(id = cc.join.workoutplayer.R.string.C),
            onClick = { showDialog = true }
        )
    }

    // Show dialog to get user confirmation for aborting workout
    if(showDialog) {
        // Both actions clear the flag. Confirm clears it before calling onAbort, and the confirm
        // button takes the theme's error color.
        JoinAlertDialog(
            title = stringResource(id = cc.join.workoutplayer.R.string.t),
            text = stringResource(id = cc.join.workoutplayer.R.string.s),
            confirmText = stringResource(id = cc.join.workoutplayer.R.string.r),
            dismissText = stringResource(id = cc.join.workoutplayer.R.string.b),
            onConfirm = {
                // Close the dialog and abort the workout
                showDialog = false
                onAbort()
            },
            onDismiss = {
                // Handle no click, just close the dialog
                showDialog = false
            },
            confirmColor = MaterialTheme.colorScheme.error
        )
    }
}

/**
 * Column of an icon above a label that fills its weighted slot, centered both ways.
 */
@Composable
private fun PausedImageButton(
    modifier: Modifier = Modifier,
    iconRes: Int,
    label: String,
    onClick: () -> Unit
) {
    // Padding comes before clickable, so only the inner area inside the 32dp margin responds to
    // taps.
    Column(
        modifier = modifier.fillMaxSize().padding(32.dp).clickable(
            onClick = {
                onClick()
            }
        ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.padding(bottom = 32.dp).size(48.dp))
        // Kotlin's lowercase() uses the invariant locale, so the label's casing does not follow
        // the device locale.
        Text(text = label.lowercase(), textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyLarge)
    }
}

/**
 * Preview renders the overlay with its default no-op callbacks inside the app theme.
 */
@Preview
@Composable
private fun SessionScreenPausedOverlayPreview() {
    WorkoutPlayerTheme{
        PausedOverlay()
    }
}

/*
 * Renders the smart-training overview screen from the view model's state: a pull-to-refresh list
 * with a header, an optional notification prompt and the articles, plus a bottom sheet and dialogs
 * that sit over it. SmartTrainingOverviewScreen collects three flows, picks the content by the
 * state's subtype and sends every click back to the view model. OverviewView builds the
 * LazyColumn, and ActiveSubscriptionHeader or ExpiredSubscriptionHeader fills its header item
 * depending on the LoggedIn subtype. Both headers use TrialStatusText for the trial chip. The
 * list's LazyListState is hoisted into the screen so its scroll position can drive onToggle.
 * Previews render the headers and a loading list with fixed sample values.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cc.join.ArticleId
import cc.join.MenstrualCycle
import cc.join.TrainingReadinessDetails
import cc.join.features.smarttraining.R
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel.ArticlesState
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel.KeyAction
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel.MemberGetMember
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel.State
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel.TrialStatus
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.widgets.JoinAlertDialog
import cc.join.ui.theme.widgets.JoinChip
import cc.join.ui.theme.widgets.JoinErrorView
import cc.join.ui.theme.widgets.SquircleSurface
import java.util.Locale

/**
 * Entry composable. onToggle defaults to a no-op and receives true while the list is scrolled away
 * from its very top or the state is not LoggedIn, and false otherwise. The modifier goes to the
 * Scaffold only; inner layouts build their own.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalMaterial3Api::class)
@Composable
fun SmartTrainingOverviewScreen(
    viewModel: SmartTrainingOverviewViewModel,
    onToggle: (Boolean) -> Unit = {},
    modifier: Modifier = Modifier,
    ) {
    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED and keeps
    // the last value, so the UI shows stale state until collection resumes.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val articlesState by viewModel.articlesState.collectAsStateWithLifecycle()
    // Recomputed on every recomposition. The header checks it before testing for
    // ActiveSubscription, so an expired subscription never reaches the active header.
    val isSubscriptionExpired = state is State.LoggedIn.ExpiredSubscription
    val showNotification by viewModel.notificationPromptState.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()
    // refreshing is always false, so the indicator only follows the drag and retracts once the
    // gesture ends; no progress from the refresh itself is shown through it.
    val swipeRefreshState = rememberPullRefreshState(
        refreshing = false,
        onRefresh = RetryAction(viewModel),
    )

    // Zero content insets stop the Scaffold from padding for system bars. With no bars or other
    // slots set, paddingValues comes through as zero.
    Scaffold(
        modifier = modifier,
        contentWindowInsets = WindowInsets(0.dp, 0.dp, 0.dp, 0.dp),
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .padding(paddingValues)
                .pullRefresh(swipeRefreshState),
        ) {
            (state as? State.NotLoggedIn)?.let {
                // NotLoggedIn replaces the list with a full error view; the LoggedIn branch below
                // is skipped because the two state types are tested separately.
                JoinErrorView(
                    title = stringResource(R.string.overview_login_title),
                    message = stringResource(R.string.overview_login_message),
                    buttonText = stringResource(R.string.overview_login_button),
                    onButtonClick = SubscribeClickAction(viewModel)::onClick,
                    modifier = Modifier.padding(32.dp),
                )
            }
            (state as? State.LoggedIn)?.let { loggedIn ->
                OverviewView(
                    header = {
                        // A key action opens the soft paywall at its own index.
                        val onKeyActionClick = KeyActionSelectFromHeaderAction(viewModel, loggedIn)::onKeyActionSelected
                        if (isSubscriptionExpired) {
                            // The expired header gets an empty subtitle and no info button, but
                            // its trial chip and key actions still show.
                            ExpiredSubscriptionHeader(
                                title = stringResource(R.string.expired_subscription_title),
                                subtitle = "",
                                showInfoButton = false,
                                keyActions = loggedIn.keyActions,
                                trialStatus = loggedIn.trialStatus,
                                onSettingsClick = BackFromHeaderAction(viewModel)::onClick,
                                onUpgradeClick = RetryFromHeaderAction(viewModel)::onClick,
                                onInfoClick = {},
                                onKeyActionClick = onKeyActionClick,
                                onTrialStatusClick = RetryFromHeaderAction(viewModel)::onClick,
                            )
                        } else if (loggedIn is State.LoggedIn.ActiveSubscription) {
                            // An interrupted workout turns the start button into resume and the
                            // skip button into discard.
                            val daysDone = loggedIn.totalDaysOfPlan - loggedIn.dayRemaining
                            // Worked example: totalDaysOfPlan 28 and dayRemaining 10 give daysDone
                            // 18, and integer division gives currentWeek 18 / 7 + 1 = 3. Exactly 7
                            // days done already counts as week 2. The progress value 40 shows as
                            // "40%", and a null workoutTitle shows as empty text.
                            ActiveSubscriptionHeader(
                                menstrualCycle = loggedIn.menstrualCycle,
                                title = loggedIn.goalName,
                                subtitle = "${loggedIn.progress}%",
                                showInfoButton = false,
                                workoutTitle = loggedIn.workoutTitle ?: "",
                                completedWorkouts = daysDone,
                                plannedWorkouts = loggedIn.totalDaysOfPlan,
                                currentWeek = daysDone / 7 + 1,
                                readinessDetails = loggedIn.trainingReadinessDetails,
                                startButtonText = stringResource(if (loggedIn.isThereAnOngoingWorkout) R.string.overview_resume_workout else R.string.start_workout),
                                showSkipButton = loggedIn.isThereAnOngoingWorkout,
                                isWorkoutCompleted = loggedIn.isFeedbackPending,
                                showKeyActions = loggedIn.keyActions.isNotEmpty(),
                                keyActions = loggedIn.keyActions,
                                trialStatus = loggedIn.trialStatus,
                                onSettingsClick = BackFromHeaderAction(viewModel)::onClick,
                                onMenstrualCycleChange = MenstrualCycleSelectAction(viewModel)::onMenstrualCycleSelected,
                                onReadinessClick = ReadinessDetailsSelectAction(viewModel)::onReadinessDetailsSelected,
                                onStartWorkoutClick = {
                                    when {
                                        // Branch order matters: an ongoing workout wins over
                                        // pending feedback, and both win over opening the training
                                        // detail. With both flags true, the button resumes the
                                        // workout.
                                        loggedIn.isThereAnOngoingWorkout -> viewModel.onResumeWorkoutClicked()
                                        loggedIn.isFeedbackPending -> viewModel.onGiveFeedbackClicked()
                                        else -> viewModel.onOpenTrainingDetail()
                                    }
                                },
                                onSkipWorkoutClick = { viewModel.onDiscardOngoingWorkout() },
                                onInfoClick = {},
                                onKeyActionClick = onKeyActionClick,
                                onTrialStatusClick = RetryFromHeaderAction(viewModel)::onClick,
                            )
                        }
                    },
                    articlesState = articlesState,
                    onArticleClick = ArticleSelectAction(viewModel),
                    onMemberGetMemberClick = { viewModel.onMemberGetMemberClicked(it.moreInfoUrl) },
                    onMemberGetMemberShare = { viewModel.onMgmActionClick(it.inviteLinkMessage) },
                    showNotification = showNotification,
                    onNotificationClick = ResumeClickAction(viewModel)::onClick,
                    onNotificationDismiss = ArticlesRefreshAction(viewModel)::onClick,
                    onRetryClick = RetryAction(viewModel),
                    listState = listState,
                )
            }
            // Declared last in the Box so it draws above both the error view and the list, centred
            // at the top.
            PullRefreshIndicator(
                refreshing = false,
                state = swipeRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
            )
        }
    }

    (state as? State.LoggedIn)?.takeIf { it.isEligibleForMenstrualReminder }?.let {
        // Shown whenever the state is LoggedIn and eligible for the reminder.
        // skipPartiallyExpanded opens it fully. The sheet state is remembered only while this
        // branch is composed, so each reappearance starts with a fresh state.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ModalBottomSheet(
            onDismissRequest = CloseClickAction(viewModel)::onClick,
            sheetState = sheetState,
            dragHandle = null,
            properties = ModalBottomSheetProperties(shouldDismissOnBackPress = false),
        ) {
            // The close button and the sheet's dismiss request both use CloseClickAction, so
            // swiping the sheet away or tapping the scrim behaves like pressing close. Back press
            // does not dismiss it.
            MenstrualReminderView(
                onCloseClicked = CloseClickAction(viewModel)::onClick,
                onSaveClicked = { viewModel.onEnableMenstrualCycleClicked() }
            )
        }
    }

    // Show error alert when the logged in state carries an error message
    (state as? State.LoggedIn)?.errorDialogMessage?.let { errorMessage ->
        JoinAlertDialog(
            title = stringResource(R.string.error_dialog_title),
            text = errorMessage(),
            confirmText = stringResource(R.string.error_dialog_confirm),
            onConfirm = { viewModel.onDialogDismissed() },
            onDismiss = { viewModel.onDialogDismissed() },
        )
    }

    // Error is compared by equality. With back press and outside taps disabled, the only ways out
    // are the two buttons, and both run the same RetryAction.
    if (state == State.Error) {
        JoinAlertDialog(
            title = stringResource(R.string.retry_dialog_title),
            text = stringResource(R.string.retry_dialog_message),
            confirmText = stringResource(R.string.retry_dialog_confirm),
            dismissText = stringResource(R.string.retry_dialog_dismiss),
            onConfirm = RetryAction(viewModel),
            onDismiss = RetryAction(viewModel),
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
            ),
        )
    }

    // React to states that require an action from the view model
    LaunchedEffect(state) {
        // The effect restarts only when state changes to an unequal value. Each entry into one of
        // these states calls the view model once, and again if the screen re-enters composition
        // while still in that state.
        when (state) {
            is State.TrainingPlanCompleted -> {
                viewModel.onTrainingPlanCompleted()
            }
            is State.InvalidAccessToken -> {
                viewModel.onInvalidAccessToken()
            }

            else -> {}
        }
    }

    // remember keeps one derivedStateOf for the composable's lifetime. It tracks reads of the list
    // position and of the delegated state, so it stays current without keys. Readers recompose
    // only when the Boolean flips, not on every scroll pixel.
    val scrolled by remember { derivedStateOf { listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 0 || state !is State.LoggedIn } }
    // Runs once with the initial value, then again on each flip. onToggle is called from the
    // effect's coroutine, not during composition.
    LaunchedEffect(scrolled) {
        onToggle(scrolled)
    }
}

/**
 * Item order is the header, then the notification prompt if requested, then exactly one of the
 * error view, the spinner, or the member-get-member card plus articles. Each of these items has a
 * fixed string key. A newly inserted notification therefore does not reset the header's item
 * state, and the list keeps its scroll anchor by key.
 */
@Composable
private fun OverviewView(
    header: @Composable () -> Unit,
    articlesState: ArticlesState,
    onArticleClick: (ArticleId) -> Unit,
    onMemberGetMemberClick: (MemberGetMember) -> Unit,
    onMemberGetMemberShare: (MemberGetMember) -> Unit,
    showNotification: Boolean,
    onNotificationClick: () -> Unit,
    onNotificationDismiss: () -> Unit,
    onRetryClick: () -> Unit,
    listState: LazyListState,
    modifier: Modifier = Modifier,
) {
    // The 32dp bottom padding lets the last article scroll clear of the screen edge.
    LazyColumn(
        modifier = modifier,
        state = listState,
        contentPadding = PaddingValues(bottom = 32.dp),
    ) {
        // The header is always the first item, so firstVisibleItemIndex > 0 in the screen means
        // the header has started to scroll out of view.
        item(key = "header") {
            header()
        }
        // The prompt sits directly under the header and disappears as soon as showNotification
        // turns false.
        if (showNotification) {
            item(key = "notification") {
                NotificationPermissionView(onRequestPermissionClick = onNotificationClick, onSkipPermissionClick = onNotificationDismiss)
            }
        }
        when (articlesState) {
            // JoinErrorView is used with only its button callback here, so its texts come from its
            // own defaults.
            ArticlesState.Error -> item(key = "error") {
                JoinErrorView(onButtonClick = onRetryClick)
            }
            // While loading, a single centred spinner takes the place of all article content,
            // including the member-get-member card.
            ArticlesState.Loading -> item(key = "loading") {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(32.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            }
            is ArticlesState.Success -> {
                // The member-get-member card appears only on success with a non-null value. Its
                // share and detail callbacks both receive the same captured object.
                articlesState.memberGetMember?.let { memberGetMember ->
                    item(key = "mgm") {
                        MemberGetMemberView(memberGetMember, { onMemberGetMemberShare(memberGetMember) }, { onMemberGetMemberClick(memberGetMember) })
                    }
                }
                // Keys are article id values (a key must be a type a Bundle stores, so the Int, not
                // the ArticleId). LazyColumn throws on duplicate keys, so ids must be unique within
                // the list.
                items(
                    count = articlesState.articles.size,
                    key = { index -> articlesState.articles[index].id.value },
                ) { index ->
                    with(ArticleItem(articlesState, onArticleClick)) { showArticleItem(index) }
                }
            }
        }
    }
}

/**
 * Lays out the active-plan header in a ConstraintLayout. The content column on a primary
 * background is at the top, the start button is linked below it, and the optional skip button is
 * linked below the start button. Only vertical links are set. The composable does nothing itself:
 * every callback is passed straight to a child.
 */
@Composable
private fun ActiveSubscriptionHeader(
    menstrualCycle: MenstrualCycle?,
    title: String,
    subtitle: String,
    showInfoButton: Boolean,
    workoutTitle: String,
    completedWorkouts: Int,
    plannedWorkouts: Int,
    currentWeek: Int,
    readinessDetails: TrainingReadinessDetails?,
    startButtonText: String,
    showSkipButton: Boolean,
    isWorkoutCompleted: Boolean,
    showKeyActions: Boolean,
    keyActions: List<KeyAction>,
    trialStatus: TrialStatus,
    onSettingsClick: () -> Unit,
    onMenstrualCycleChange: (MenstrualCycle) -> Unit,
    onReadinessClick: (TrainingReadinessDetails) -> Unit,
    onStartWorkoutClick: () -> Unit,
    onSkipWorkoutClick: () -> Unit,
    onInfoClick: () -> Unit,
    onKeyActionClick: (Int) -> Unit,
    onTrialStatusClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    ConstraintLayout(modifier = modifier) {
        // Three refs cover the content column and two buttons. The skip ref stays unused when that
        // button is hidden.
        val (content, startButton, skipButton) = createRefs()
        Column(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.primary)
                .constrainAs(content) {
                    top.linkTo(parent.top)
                },
        ) {
            // Makes onPrimary the default colour for the Text and Icon children, so they read on
            // the primary background without setting colours one by one.
            CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onPrimary) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) gives the titles all width not taken by the settings button,
                    // keeping that button at the row's end.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(text = title, fontWeight = FontWeight.Bold)
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(text = subtitle)
                            if (showInfoButton) {
                                IconButton(onClick = onInfoClick) {
                                    Icon(Icons.Filled.Info, contentDescription = null)
                                }
                            }
                            // Draws nothing for Subscribed or Unknown, so the row then holds only
                            // the subtitle and optional info button.
                            TrialStatusText(trialStatus = trialStatus, onClick = onTrialStatusClick)
                        }
                    }
                    IconButton(onClick = onSettingsClick) {
                        Icon(Icons.Filled.Settings, contentDescription = null)
                    }
                }
                Text(
                    text = workoutTitle,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 16.dp),
                )
                // The format arguments are, in order, the week, completed and planned counts; with
                // the example above they are 3, 18 and 28.
                Text(
                    text = stringResource(R.string.week_progress, currentWeek, completedWorkouts, plannedWorkouts),
                    modifier = Modifier.padding(horizontal = 16.dp),
                )
                // The readiness row is shown only when details exist. Its callback is tied to
                // these same details.
                readinessDetails?.let { details ->
                    ReadinessView(details.trainingReadiness, InvokeWithDetailsLambda(onReadinessClick, details)::invokeWithDetails)
                }
                // The cycle row is shown only when the state carries a cycle. Selection changes go
                // straight to the caller.
                menstrualCycle?.let { cycle ->
                    MenstrualCycleView(cycle, onMenstrualCycleChange)
                }
                // The caller sets this from keyActions.isNotEmpty(), so an empty list never draws
                // an empty key-actions row.
                if (showKeyActions) {
                    KeyActionsView(
                        keyActions,
                        onKeyActionClick,
                        Modifier.padding(top = 24.dp, bottom = 8.dp),
                    )
                }
            }
        }
        // Drawn above the header content
        SquircleSurface(
            onClick = onStartWorkoutClick,
            modifier = Modifier
                .zIndex(1f)
                .padding(16.dp)
                .fillMaxWidth()
                .constrainAs(startButton) {
                    // Linking only to the content's bottom places the button directly under the
                    // coloured column. Its 16dp padding is applied before constraints, so it
                    // counts inside the constrained box.
                    top.linkTo(content.bottom)
                },
        ) {
            Row(
                modifier = Modifier.padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // isWorkoutCompleted carries the pending-feedback flag, so a pending feedback adds
                // a check mark before the button text.
                if (isWorkoutCompleted) {
                    Icon(Icons.Filled.Check, contentDescription = null)
                }
                Text(text = startButtonText)
            }
        }
        // Hidden when feedback is pending. With both flags true, the start button still reads
        // resume (its text follows the ongoing-workout flag), but no discard button is shown.
        if (showSkipButton && !isWorkoutCompleted) {
            SquircleSurface(
                onClick = onSkipWorkoutClick,
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
                    .constrainAs(skipButton) {
                        top.linkTo(startButton.bottom)
                    },
            ) {
                Text(
                    text = stringResource(R.string.skip_workout),
                    modifier = Modifier.padding(16.dp),
                )
            }
        }
    }
}

/**
 * Lays out the expired-subscription header as a vertical chain: app bar, key actions box,
 * headline, subscribe button. Two Spacers paint the primary colour from the top down to the middle
 * of the button. The title, subtitle and trial chip sit in a transparent TopAppBar over that
 * colour.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ExpiredSubscriptionHeader(
    title: String,
    subtitle: String,
    showInfoButton: Boolean,
    keyActions: List<KeyAction>,
    trialStatus: TrialStatus,
    onSettingsClick: () -> Unit,
    onUpgradeClick: () -> Unit,
    onInfoClick: () -> Unit,
    onKeyActionClick: (Int) -> Unit,
    onTrialStatusClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    ConstraintLayout(modifier = modifier) {
        val (appBar, keyActionsBox, headline, subscribeButton, background, backgroundAnchor) = createRefs()
        // fillToConstraints on both axes stretches this Spacer between its links, from the
        // parent's top edge to the anchor's bottom and across the full width.
        Spacer(
            modifier = Modifier
                .constrainAs(background) {
                    top.linkTo(parent.top)
                    bottom.linkTo(backgroundAnchor.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
                .background(MaterialTheme.colorScheme.primary),
        )
        // Ends the colored background in the middle of the subscribe button
        Spacer(
            modifier = Modifier.constrainAs(backgroundAnchor) {
                // Linking both edges of a zero-height Spacer to the button's top and bottom
                // centres it vertically on the button. The background links its bottom to this
                // anchor.
                top.linkTo(subscribeButton.top)
                bottom.linkTo(subscribeButton.bottom)
            },
        )
        // TopAppBarColors takes container, scrolled container, navigation icon, title and action
        // icon colours in that order. The transparent containers let the Spacer's colour show, and
        // the onPrimary values colour the text and settings icon.
        TopAppBar(
            title = {
                Column {
                    Text(text = title, fontWeight = FontWeight.Bold)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(text = subtitle)
                        if (showInfoButton) {
                            IconButton(onClick = onInfoClick) {
                                Icon(Icons.Filled.Info, contentDescription = null)
                            }
                        }
                        TrialStatusText(trialStatus = trialStatus, onClick = onTrialStatusClick)
                    }
                }
            },
            modifier = Modifier.constrainAs(appBar) {
                top.linkTo(parent.top)
            },
            actions = {
                IconButton(onClick = onSettingsClick) {
                    Icon(Icons.Filled.Settings, contentDescription = null)
                }
            },
            colors = TopAppBarColors(
                Color.Transparent,
                Color.Transparent,
                MaterialTheme.colorScheme.onPrimary,
                MaterialTheme.colorScheme.onPrimary,
                MaterialTheme.colorScheme.onPrimary,
            ),
        )
        // The Box is always composed, even with no key actions, so the headline's link to it stays
        // valid. When empty it has no height and the headline sits right under the app bar.
        Box(
            modifier = Modifier.constrainAs(keyActionsBox) {
                top.linkTo(appBar.bottom)
            },
        ) {
            if (keyActions.isNotEmpty()) {
                KeyActionsView(
                    keyActions,
                    { onKeyActionClick(it) },
                    Modifier.padding(top = 24.dp, bottom = 8.dp),
                )
            }
        }
        // The headline always uses the expired-subscription string and a fixed white colour; it
        // does not read the title parameter.
        Text(
            text = stringResource(R.string.expired_subscription_title),
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp)
                .constrainAs(headline) {
                    top.linkTo(keyActionsBox.bottom)
                },
            color = Color.White,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
        )
        // Its 16dp padding is inside the constrained box, so the background ends at the middle of
        // the padded area rather than of the visible surface.
        SquircleSurface(
            onClick = onUpgradeClick,
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth()
                .constrainAs(subscribeButton) {
                    top.linkTo(headline.bottom)
                },
        ) {
            Text(
                text = stringResource(R.string.subscribe_now),
                modifier = Modifier.padding(16.dp),
            )
        }
    }
}

/**
 * Picks the chip by trial status. DaysLeft uses the count as both the plural quantity and the
 * format argument; for example, 3 selects the plural form for three and fills in 3. Both texts are
 * uppercased with Locale.ROOT, so the result does not depend on the device language. Subscribed
 * and Unknown render nothing.
 */
@Composable
private fun TrialStatusText(trialStatus: TrialStatus, onClick: () -> Unit) {
    when (trialStatus) {
        is TrialStatus.DaysLeft -> JoinChip(
            text = pluralStringResource(R.plurals.trial_days_left, trialStatus.days, trialStatus.days)
                .uppercase(Locale.ROOT),
            onClick = onClick,
        )
        TrialStatus.Expired -> JoinChip(
            text = stringResource(R.string.trial_expired).uppercase(Locale.ROOT),
            onClick = onClick,
        )
        TrialStatus.Subscribed, TrialStatus.Unknown -> Unit
    }
}

/**
 * The fixed counts here are not derived from a plan, so week 3 with 2 of 4 workouts does not
 * follow the screen's daysDone / 7 + 1 rule.
 */
@Preview
@Composable
private fun ActiveSubscriptionPreview() {
    JoinTheme {
        ActiveSubscriptionHeader(
            menstrualCycle = null,
            title = "Smart Training",
            subtitle = "Your plan",
            showInfoButton = true,
            workoutTitle = "Endurance ride",
            completedWorkouts = 2,
            plannedWorkouts = 4,
            currentWeek = 3,
            readinessDetails = null,
            startButtonText = "Start workout",
            showSkipButton = true,
            isWorkoutCompleted = false,
            showKeyActions = false,
            keyActions = emptyList(),
            trialStatus = TrialStatus.Subscribed,
            onSettingsClick = {},
            onMenstrualCycleChange = {},
            onReadinessClick = {},
            onStartWorkoutClick = {},
            onSkipWorkoutClick = {},
            onInfoClick = {},
            onKeyActionClick = {},
            onTrialStatusClick = {},
        )
    }
}

/**
 * The Expired trial status makes the preview show the expired chip beside the subtitle, with the
 * info button on.
 */
@Preview
@Composable
private fun ExpiredSubscriptionPreview() {
    JoinTheme {
        ExpiredSubscriptionHeader(
            title = "Smart Training",
            subtitle = "Your plan",
            showInfoButton = true,
            keyActions = emptyList(),
            trialStatus = TrialStatus.Expired,
            onSettingsClick = {},
            onUpgradeClick = {},
            onInfoClick = {},
            onKeyActionClick = {},
            onTrialStatusClick = {},
        )
    }
}

/**
 * Pairs the expired header with the Loading state so the preview shows the spinner item under the
 * header. It uses its own list state, so nothing is hoisted or toggled.
 */
@Preview
@Composable
private fun ExpiredSubscriptionLoadingArticlesPreview() {
    JoinTheme {
        OverviewView(
            header = {
                ExpiredSubscriptionHeader(
                    title = "Smart Training",
                    subtitle = "Your plan",
                    showInfoButton = true,
                    keyActions = emptyList(),
                    trialStatus = TrialStatus.Expired,
                    onSettingsClick = {},
                    onUpgradeClick = {},
                    onInfoClick = {},
                    onKeyActionClick = {},
                    onTrialStatusClick = {},
                )
            },
            articlesState = ArticlesState.Loading,
            onArticleClick = {},
            onMemberGetMemberClick = {},
            onMemberGetMemberShare = {},
            showNotification = false,
            onNotificationClick = {},
            onNotificationDismiss = {},
            onRetryClick = {},
            listState = rememberLazyListState(),
        )
    }
}

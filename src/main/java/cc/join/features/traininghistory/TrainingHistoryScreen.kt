/*
 * Renders a paged list of past workouts grouped by month, with pull-to-refresh, plus separate
 * views for a missing subscription, an error and an empty history. TrainingHistoryScreen collects
 * the view model's state and picks among these views by the state's subtype. User actions flow
 * back as refresh(), loadMore() or calls on viewModel.events. When the last list entry comes into
 * view, a LaunchedEffect asks for the next page. TrainingHistoryView builds one lazy entry per
 * month from TrainingHistoryOverview and one TrainingHistoryItem per activity.
 */
package cc.join.features.traininghistory

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cc.join.SportType
import cc.join.TrainingDetailId
import cc.join.TrainingHistoryItemType
import cc.join.WorkoutScore
import cc.join.ui.formatting.WorkoutScoreFormatter
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.typography.fontFamily
import cc.join.ui.theme.widgets.SquircleSurface as ClickableSquircleSurface
import cc.join.ui.theme.widgets.JoinChip
import cc.join.ui.theme.widgets.JoinErrorView
import cc.join.ui.theme.widgets.joinHorizontalGradientBrush
import cc.join.ui.theme.widgets.whiteLightGrayGradientBrush
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * Shows the empty view on its own in the IDE preview, with a no-op click, so its layout can be
 * checked without a view model.
 */
@Preview(device = "spec:width=1280dp,height=2856,dpi=480,isRound=false,chinSize=0dp,orientation=portrait", showBackground = true)
@Composable
private fun EmptySubscribedTrainingHistoryScreenPreview() {
    JoinTheme {
        EmptyTrainingHistoryView(
            onClick = {}
        )
    }
}

/**
 * The caller passes fillMaxSize, so the centered column sits in the middle of the whole screen
 * area.
 */
@Composable
private fun EmptyTrainingHistoryView(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(R.drawable.c),
            contentDescription = null
        )
        Text(
            text = stringResource(R.string.z),
            modifier = Modifier.padding(top = 16.dp, bottom = 32.dp),
            fontWeight = FontWeight.Normal,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
        JoinChip(
            text = stringResource(R.string.m),
            onClick = onClick
        )
        // Arrangement.Center centers the whole group, and that group includes this spacer. A 160dp
        // spacer therefore lifts the icon, text and chip 80dp above the true center.
        Spacer(modifier = Modifier.height(160.dp))
    }
}

/**
 * Previews the no-subscription view alone, with a no-op click handler.
 */
@Preview(device = "spec:width=1280dp,height=2856,dpi=480,isRound=false,chinSize=0dp,orientation=portrait", showBackground = true)
@Composable
private fun NoSubscriptionTrainingHistoryScreenPreview() {
    JoinTheme {
        NoSubscriptionTrainingHistoryView(onClick = {})
    }
}

/**
 * Has the same layout as EmptyTrainingHistoryView, including the 160dp lift, and differs only in
 * its text and chip label. A layout change here usually belongs in both views.
 */
@Composable
private fun NoSubscriptionTrainingHistoryView(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(R.drawable.c),
            contentDescription = null
        )
        Text(
            text = stringResource(R.string.C),
            modifier = Modifier.padding(top = 16.dp, bottom = 32.dp),
            fontWeight = FontWeight.Normal,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
        JoinChip(
            text = stringResource(R.string.B),
            onClick = onClick
        )
        Spacer(modifier = Modifier.height(160.dp))
    }
}

/**
 * Draws one clickable row: an optional dot, a sport icon, the title over the formatted date, and
 * an optional score at the end. The whole surface forwards its click to onClick.
 */
@Composable
private fun TrainingHistoryItem(
    type: SportType,
    title: String,
    date: LocalDate,
    time: LocalTime?,
    isNew: Boolean,
    score: WorkoutScore?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    ClickableSquircleSurface(
        onClick = onClick,
        modifier = modifier
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 24.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The dot is shown only when isNew is set. The caller sets it only for items whose itemType
            // is ActivityWithoutFeedback.
            if (isNew) {
                Spacer(
                    modifier = Modifier
                        .padding(end = 24.dp, bottom = 0.dp)
                        .size(6.dp)
                        .background(
                            color = MaterialTheme.colorScheme.primary,
                            shape = RoundedCornerShape(50)
                        )
                )
            }
            // This when has no else branch, so it compiles only while these five cases cover every
            // SportType. Adding a sport type means adding its drawable here.
            Icon(
                painter = painterResource(
                    id = when (type) {
                        SportType.ROWING -> R.drawable.f
                        SportType.CYCLING -> R.drawable.a
                        SportType.RUNNING -> R.drawable.g
                        SportType.SWIMMING -> R.drawable.i
                        SportType.STRENGTH -> R.drawable.h
                    }
                ),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 24.dp, bottom = 0.dp)
                    .size(24.dp),
                tint = MaterialTheme.colorScheme.onSurface
            )
            // The weight(1f) makes the text column take all width the icon and score leave over.
            // That keeps the score at the row's end and lets a long title be cut with an ellipsis
            // rather than push the score out.
            Column(
                modifier = Modifier
                    .padding(vertical = 16.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    fontWeight = FontWeight.Bold,
                    fontSize = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.size(4.dp))
                // Both patterns use the default locale's weekday and month names. With a time, a
                // 24-hour clock comes first, so 7:05 in the evening prints as "19:05" before the
                // weekday. Without a time, only the weekday, month name and day of the month are
                // shown.
                val formattedDate = when {
                    time == null -> date.format(DateTimeFormatter.ofPattern("EEEE, MMMM d"))
                    else -> date.atTime(time).format(DateTimeFormatter.ofPattern("HH:mm EEEE, MMMM d"))
                }
                Text(
                    text = formattedDate,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    fontWeight = FontWeight.Normal,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
                    fontSize = 12.sp
                )
            }

            // Render score
            if (score != null) {
                val formattedScore = WorkoutScoreFormatter.formatScore(score)
                val annotatedString = buildAnnotatedString {
                    // Strings shorter than three characters are drawn whole at 20sp. Longer ones
                    // draw their last character at 16sp. For example, "85" is all 20sp, while
                    // "8.5" becomes "8." at 20sp followed by "5" at 16sp.
                    if (formattedScore.length < 3) {
                        append(AnnotatedString(formattedScore, SpanStyle(fontSize = 20.sp)))
                    } else {
                        withStyle(SpanStyle(fontSize = 20.sp)) {
                            append(formattedScore.dropLast(1))
                        }
                        withStyle(SpanStyle(fontSize = 16.sp)) {
                            append(formattedScore.takeLast(1))
                        }
                    }
                }
                // The gradient brush in the TextStyle paints both spans, so the size split above
                // does not change the coloring.
                Text(
                    text = annotatedString,
                    modifier = Modifier.padding(start = 32.dp),
                    style = TextStyle(
                        fontWeight = FontWeight.Bold,
                        fontFamily = fontFamily,
                        brush = joinHorizontalGradientBrush(),
                    )
                )
            }
        }
    }
}

/**
 * Draws a month header. Both lines use maxLines = 1 without an overflow setting, so longer text is
 * clipped rather than ellipsized.
 */
@Composable
private fun TrainingHistoryOverview(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            fontWeight = FontWeight.Bold,
            fontSize = 22.sp,
            maxLines = 1
        )
        Spacer(modifier = Modifier.size(8.dp))
        Text(
            text = subtitle,
            fontWeight = FontWeight.Bold,
            fontSize = 14.sp,
            maxLines = 1,
            modifier = Modifier.alpha(0.8f)
        )
    }
}

/**
 * Previews the list with no months, which shows only the header text and the hidden divider.
 */
@Preview(device = "spec:width=1280dp,height=2856,dpi=480,isRound=false,chinSize=0dp,orientation=portrait", showBackground = true)
@Composable
private fun TrainingHistoryScreenPreview() {
    JoinTheme {
        TrainingHistoryView(
            list = emptyList(),
            onItemClick = {},
            state = rememberLazyListState()
        )
    }
}

/**
 * The view model must expose state, refresh(), loadMore() and events. Each state subtype carries
 * isRefreshing and isLoading, because those flags are read without a cast.
 */
@Composable
fun TrainingHistoryScreen(
    viewModel: TrainingHistoryViewModel,
    modifier: Modifier = Modifier
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED. Updates
    // sent while the screen is in the background are picked up when it starts again.
    val viewState = viewModel.state.collectAsStateWithLifecycle()

    // This value is captured only to build pullRefreshState. The indicator below reads the flag
    // again from the current state.
    val isRefreshing = viewState.value.isRefreshing

    // Pull-to-refresh and the error view's retry both call refresh().
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = { viewModel.refresh() }
    )

    // With an empty top bar and zero content insets, the scaffold adds no system-bar space. The
    // scaffoldPadding it passes in is therefore zero on every side.
    Scaffold(modifier = modifier,
        topBar = {},
        contentWindowInsets = WindowInsets(0.dp, 0.dp, 0.dp, 0.dp)
    ) { scaffoldPadding ->
        Box(
            modifier = Modifier
                .padding(scaffoldPadding)
                .pullRefresh(pullRefreshState)
                .background(whiteLightGrayGradientBrush())
        ) {
            // The list state is remembered here, not inside TrainingHistoryView. Its scroll
            // position survives while the views fade in and out, and the bottom check below can
            // read it.
            val listState = rememberLazyListState()
            // derivedStateOf makes this read cause work only when the Boolean flips, not on every
            // scroll frame. The index != 0 test means nothing loads while the first entry is the
            // last one visible. With five months, seeing index 4 gives true; with one month, index
            // 0 gives false.
            val reachedBottom by remember {
                derivedStateOf {
                    val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
                    lastVisibleItem?.let { item ->
                        item.index != 0 && item.index == listState.layoutInfo.totalItemsCount - 1
                    } ?: false
                }
            }
            // totalItemsCount counts lazy entries, and each entry is a whole month. Adding
            // activities to a month already shown does not change this count.
            val listItemCount by remember { derivedStateOf { listState.layoutInfo.totalItemsCount } }

            // Keyed on both values so the effect reruns when more items arrive while the list is
            // still at the bottom. That asks loadMore() again until the viewport is no longer at the end.
            // Keyed on reachedBottom alone, it would fire only once per arrival at the bottom.
            LaunchedEffect(reachedBottom to listItemCount) {
                if (reachedBottom) {
                    viewModel.loadMore()
                }
            }
            // No subscription state
            AnimatedVisibility(
                visible = (viewState.value is TrainingHistoryViewModel.State.NoSubscription),
                enter = fadeIn(),
                exit = fadeOut(),
                label = "no subscription"
            ) {
                // The no-subscription and empty views both hand their action to the events, which
                // receives different calls.
                NoSubscriptionTrainingHistoryView(
                    onClick = {
                        viewModel.events.onSubscribeClick()
                    },
                    modifier = Modifier.fillMaxSize()
                )
            }
            // Error state
            AnimatedVisibility(
                visible = (viewState.value is TrainingHistoryViewModel.State.Error),
                enter = fadeIn(),
                exit = fadeOut(),
                label = "error"
            ) {
                JoinErrorView(
                    modifier = Modifier.fillMaxSize(),
                    onButtonClick = {
                        viewModel.refresh()
                    }
                )
            }
            // Success state
            AnimatedVisibility(
                visible = (viewState.value is TrainingHistoryViewModel.State.Success),
                enter = fadeIn(),
                exit = fadeOut(),
                label = "success"
            ) {
                // Inside the content lambda, a local val is needed for the smart cast to Success.
                // During the fade-out after the state has left Success, the check fails and the
                // exiting content renders nothing.
                val state = viewState.value
                if (state is TrainingHistoryViewModel.State.Success) {
                    when {
                        // The empty view appears only when no month holds any activity and none of
                        // these flags is set. isRefreshing is the refresh flag and isLoading drives the bottom
                        // spinner, so an empty first page shows no empty message while loading is
                        // still running.
                        state.items.flatMap { it.activities }.isEmpty()
                                && !state.hasMore
                                && !state.isRefreshing
                                && !state.isLoading -> {
                            EmptyTrainingHistoryView(
                                onClick = {
                                    viewModel.events.onConnectAccountsClick()
                                },
                                modifier = Modifier.fillMaxSize()
                            )
                        }
                        else -> {
                            // listState is shared with the reachedBottom check above. The list and
                            // the load-more trigger therefore see the same scroll position.
                            TrainingHistoryView(
                                list = state.items,
                                onItemClick = {
                                    viewModel.events.onActivityClick(it)
                                },
                                state = listState,
                                modifier = Modifier.fillMaxSize()
                            )
                        }
                    }
                }
            }
            // It comes after the three state views in the Box, so it draws above them. It aligns
            // to the top center, where a pull starts.
            PullRefreshIndicator(
                refreshing = viewState.value.isRefreshing,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                contentColor = MaterialTheme.colorScheme.surface
            )
            // The bottom spinner follows isLoading in every state, not only Success, and overlays
            // whatever view is showing.
            AnimatedVisibility(
                visible = viewState.value.isLoading,
                modifier = Modifier.align(Alignment.BottomCenter),
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // This child comes last in the Box, so the spinner draws above everything else,
                // including the pull indicator.
                CircularProgressIndicator()
            }
        }
    }
}

/**
 * Lays out a fixed header and divider, with the lazy list of months below them. The caller owns
 * the list state, so scroll position and paging decisions stay outside this view.
 */
@Composable
private fun TrainingHistoryView(
    list: List<TrainingHistoryMonth>,
    onItemClick: (TrainingDetailId) -> Unit,
    state: LazyListState,
    modifier: Modifier = Modifier
) {
    // Reports true once the list has moved at all: either an entry past the first is at the top,
    // or the first entry is partly scrolled off. derivedStateOf keeps scrolling from recomposing
    // the header.
    val hasScrolled by remember {
        derivedStateOf { state.firstVisibleItemIndex > 0 || state.firstVisibleItemScrollOffset > 0 }
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.l),
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 24.dp),
            fontWeight = FontWeight.Bold,
            fontSize = 24.sp,
            maxLines = 1,
        )
        // The divider is hidden by alpha, not removed, so it always takes its space. The list
        // below does not jump when the divider appears on the first scroll.
        Divider(
            modifier = Modifier
                .alpha(if (hasScrolled) 1f else 0f)
                .zIndex(1f),
        )
        // The 16dp spacing applies between month entries, and the 16dp content padding adds space
        // around the whole list.
        LazyColumn(
            modifier = modifier.fillMaxSize(),
            state = state,
            verticalArrangement = Arrangement.spacedBy(16.dp),
            contentPadding = PaddingValues(16.dp)
        ) {
            // A month is a single lazy entry, and all its activities are composed inside it. A
            // long month is therefore laid out at once, not item by item.
            items(list) { month ->
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The modifier passed in from outside is reused here, so anything the caller
                    // adds to TrainingHistoryView also applies to each header and row.
                    TrainingHistoryOverview(
                        title = month.title(),
                        subtitle = month.subtitle(),
                        modifier = modifier
                            .fillMaxWidth()
                            .padding(bottom = 16.dp)
                    )
                    for (activity in month.activities) {
                        // isNew needs both an editable feedback flag and the
                        // ActivityWithoutFeedback type. An item of that type whose feedback can no
                        // longer be edited gets no dot.
                        TrainingHistoryItem(
                            type = activity.sportType,
                            title = activity.title(),
                            date = activity.date,
                            time = activity.time,
                            isNew = activity.isFeedbackEditable && activity.itemType == TrainingHistoryItemType.ActivityWithoutFeedback,
                            score = activity.workoutScore,
                            onClick = {
                                onItemClick(activity.detailId)
                            },
                            modifier = modifier
                                .fillMaxWidth()
                                .padding(bottom = 16.dp)
                        )
                    }
                }
            }
        }
    }
}

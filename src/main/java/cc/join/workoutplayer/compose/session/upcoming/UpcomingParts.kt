/*
 * Shows the list of upcoming workout intervals beneath a dimmed header row with an expand button.
 * The composable collects the view model's upcomingIntervals flow with lifecycle awareness and
 * emits nothing while the list is empty. Otherwise it lays out the header and then a lazy list of
 * WorkoutPartListItem cells. The userScrollEnabled flag gates list scrolling and, through a keyed
 * effect, also sends the list back to its top. The preview builds its model through the default
 * factory.
 */
package cc.join.workoutplayer.compose.session.upcoming

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import cc.join.ResistanceType
import cc.join.ui.theme.WorkoutPlayerTheme
import cc.join.workoutplayer.R
import cc.join.workoutplayer.ui.theme.widgets.WorkoutPartListItem

/**
 * The opt-in is required by animateItemPlacement on the list items.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun UpcomingParts(
    modifier: Modifier = Modifier,
    model: UpcomingIntervalsViewModel = viewModel(factory = DefaultUpcomingIntervalsViewModel.Factory),
    userScrollEnabled: Boolean = true,
    onExpandClick: () -> Unit,
) {
    // Each new emission recomposes the list, and collection pauses while the lifecycle is below
    // STARTED.
    val upcomingIntervals by model.upcomingIntervals.collectAsStateWithLifecycle()
    // This is remembered above the early return, so the scroll position survives compositions in
    // which the list is briefly empty.
    val listState = rememberLazyListState()

    // With no intervals, neither the header nor the effect below is composed.
    if (upcomingIntervals.isEmpty()) return

    // Jump back to the first item whenever scrolling gets disabled
    LaunchedEffect(key1 = userScrollEnabled) {
        // The effect also runs on first composition; starting with scrolling off just scrolls to
        // item 0, where the list already is.
        if (!userScrollEnabled) listState.scrollToItem(0)
    }
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .align(Alignment.TopCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The 16dp start padding matches the list's contentPadding start, so the title lines
            // up with the cells below it.
            Row(
                modifier = Modifier
                    .alpha(0.5f)
                    .padding(
                        start = 16.dp,
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.B),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 20.sp,
                    style = MaterialTheme.typography.titleMedium
                )
                // The weighted spacer takes the space between the title and the button, pushing
                // the button to the row's end.
                Spacer(modifier = Modifier.weight(1f))
                IconButton(
                    onClick = onExpandClick
                ) {
                    Icon(
                        painterResource(R.drawable.ic_expand_more),
                        contentDescription = null,
                        modifier = Modifier.alpha(0.8f),
                    )
                }
            }
            LazyColumn(
                modifier = Modifier,
                state = listState,
                contentPadding = PaddingValues(
                    start = 16.dp,
                    end = 16.dp,
                    bottom = 4.dp
                ),
                userScrollEnabled = userScrollEnabled,
            ) {
                // Keys come from each interval's own index, not its list position. When the
                // interval with index 3 leaves, the cells keyed 4 and 5 keep their identity and
                // animate up one slot. LazyColumn requires these keys to be unique.
                itemsIndexed(
                    upcomingIntervals,
                    key = { index, item -> item.index }
                ) { index, interval ->
                    val isSim =
                        (interval as? UpcomingIntervalsViewModel.PowerUpcomingInterval)?.defaultResistanceType == ResistanceType.Sim
                    // The when lists the three interval kinds without an else, and speed intervals
                    // get an empty unit.
                    val unitLabel = when (interval) {
                        is UpcomingIntervalsViewModel.HeartRateUpcomingInterval -> stringResource(R.string.l)
                        is UpcomingIntervalsViewModel.PowerUpcomingInterval -> stringResource(R.string.n)
                        is UpcomingIntervalsViewModel.SpeedUpcomingInterval -> ""
                    }
                    // Padding comes before size, so each cell is 64dp square plus a 12dp gap
                    // below, taking 76dp of height in all.
                    WorkoutPartListItem(
                        modifier = Modifier
                            .animateItemPlacement()
                            .padding(bottom = 12.dp)
                            .size(64.dp),
                        duration = interval.duration,
                        showLabel = isSim,
                        value = interval.targetDescription,
                        unit = unitLabel,
                        zone = interval.workoutZone,
                    )
                }
            }
        }
    }
}

/**
 * The preview uses the default view model, so it stays blank whenever that model's list is empty.
 */
@Preview
@Composable
fun UpcomingPartsListPreview() {

    WorkoutPlayerTheme {
        UpcomingParts(
            onExpandClick = {},
        )
    }
}

/*
 * Renders a workout category screen from the view model's state flow, crossfading between an error
 * view with retry, a centred spinner, and a scrolling list of category header, description and
 * workout cards. Card taps go to the view model's selectWorkout, and while the loaded state
 * carries a workout id for the disclaimer, an alert dialog is drawn over the screen. The top bar
 * title is picked from the loaded state's sport type, and the list's bottom padding depends on
 * whether the disclaimer has been accepted. Two previews render the list and the error view on
 * their own.
 */
package cc.join.features.workouts.categorydetail

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cc.join.SportType
import cc.join.WorkoutId
import cc.join.WorkoutIntensity
import cc.join.WorkoutStress
import cc.join.features.workouts.R
import cc.join.features.workouts.common.IntensityIcon
import cc.join.features.workouts.common.StressIcon
import cc.join.ui.formatting.DurationFormatter
import kotlin.time.Duration
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.utils.previewPlaceholder as previewColorPlaceholder
import cc.join.ui.theme.widgets.SquircleSurface as ClickableSquircleSurface
import cc.join.ui.theme.widgets.JoinAlertDialog
import cc.join.ui.theme.widgets.JoinCircularProgressIndicator
import cc.join.ui.theme.widgets.JoinErrorView
import cc.join.ui.theme.widgets.JoinTopAppBar
import cc.join.ui.theme.widgets.whiteLightGrayGradientBrush
import coil.compose.AsyncImage

@Composable
fun WorkoutCategoryDetailScreen(
    viewModel: WorkoutCategoryDetailViewModel,
    modifier: Modifier = Modifier
) {
    // Collection runs only while the lifecycle is at least STARTED; reading state.value during
    // composition makes the top bar, the crossfade and the dialog recompose on every new state.
    val state = viewModel.state.collectAsStateWithLifecycle()
    // Remembered at screen level and passed down, so the scroll position is kept when Crossfade
    // swaps in content for a different Loaded value, for example one that now carries a disclaimer
    // id.
    val listState = rememberLazyListState()

    // The disclaimer dialog is composed after the Scaffold, outside the crossfade. It shows only
    // while the current state is Loaded with a non-null showDisclaimerForWorkout. Confirming
    // passes that same id back to selectWorkout, and dismissing calls dismissDisclaimer.
    Scaffold(
        modifier = modifier,
        topBar = {
            JoinTopAppBar(
                onNavigationClick = { viewModel.onBackClicked() },
                title = {
                    Text(
                        text = state.value.titleFor(),
                        fontSize = 16.sp
                    )
                }
            )
        },
        content = { scaffoldPadding ->
            Box(
                modifier = Modifier
                    .background(whiteLightGrayGradientBrush())
                    .padding(top = scaffoldPadding.calculateTopPadding())
            ) {
                // The content lambda receives the target state it is drawing rather than reading
                // state.value, so during a fade the outgoing and incoming content each keep their
                // own state snapshot.
                Crossfade(
                    targetState = state.value,
                    modifier = Modifier.fillMaxSize(),
                    label = "state"
                ) {
                    // Retry on Failed calls load with the category id and sport type held by that
                    // Failed state, so a failed state has to keep both to be reloadable.
                    when (it) {
                        is WorkoutCategoryDetailViewModel.State.Failed -> JoinErrorView(
                            onButtonClick = { viewModel.load(it.workoutCategoryId, it.sportType) },
                            modifier = Modifier.fillMaxSize(),
                        )

                        is WorkoutCategoryDetailViewModel.State.Loading -> Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            // The spinner is fixed at 24dp and centred in the full area below the
                            // top bar.
                            JoinCircularProgressIndicator(modifier = Modifier.size(24.dp))
                        }

                        is WorkoutCategoryDetailViewModel.State.Loaded -> WorkoutList(
                            title = it.title,
                            iconUrl = it.iconUrl,
                            description = it.description,
                            workouts = it.workouts,
                            onWorkoutClick = { viewModel.selectWorkout(it) },
                            listState = listState,
                            bottomPadding = if (viewModel.isDisclaimerAccepted) {
                                // The surrounding Box applies only the scaffold's top inset, so
                                // the bottom inset reaches the list only through its content
                                // padding; once the disclaimer is accepted the list gets no bottom
                                // padding at all.
                                0.dp
                            } else {
                                scaffoldPadding.calculateBottomPadding()
                            },
                        )
                    }
                }
            }
        }
    )

    // Show disclaimer dialog
    (state.value as? WorkoutCategoryDetailViewModel.State.Loaded)?.showDisclaimerForWorkout?.also { workoutId ->
        JoinAlertDialog(
            title = stringResource(R.string.z0),
            text = stringResource(R.string.y0),
            confirmText = stringResource(R.string.d),
            onConfirm = { viewModel.selectWorkout(workoutId) },
            onDismiss = { viewModel.dismissDisclaimer() }
        )
    }
}

/**
 * Lays out two fixed header items followed by one card per workout. With an empty workouts list,
 * only the icon, title and description are shown, as in the preview.
 */
@Composable
private fun WorkoutList(
    title: String,
    iconUrl: String,
    description: String,
    workouts: List<WorkoutCategoryDetailViewModel.Workout>,
    onWorkoutClick: (WorkoutId) -> Unit,
    listState: LazyListState,
    bottomPadding: Dp,
    modifier: Modifier = Modifier
) {
    // Padding is applied as content padding, inside the scrolling area, so the last card can
    // scroll clear of the bottom padding instead of being clipped by it.
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(
            start = 16.dp,
            top = 16.dp,
            end = 16.dp,
            bottom = bottomPadding
        )
    ) {
        item {
            // Render title and icon
            Row {
                // A null contentDescription marks the icon as decorative for accessibility
                // services.
                AsyncImage(
                    model = iconUrl,
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .size(36.dp),
                    contentDescription = null,
                    placeholder = previewColorPlaceholder(MaterialTheme.colorScheme.surfaceVariant)
                )

                Text(
                    text = title,
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Black,
                    lineHeight = 34.sp
                )
            }
        }

        // The 32dp vertical padding separates the header row above from the first workout card
        // below.
        item {
            // Render description
            Text(
                text = description,
                modifier = Modifier.padding(vertical = 32.dp),
                fontSize = 14.sp,
                fontWeight = FontWeight.Light,
                lineHeight = 22.sp,
            )
        }

        // Render workouts
        items(workouts.size) {
            // Items are addressed by index with no key, so Compose tracks them by position. The
            // click lambda reads the id from the captured list when the card is tapped.
            WorkoutCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 24.dp),
                workout = workouts[it],
                onClick = { onWorkoutClick(workouts[it].id) }
            )
        }
    }
}

/**
 * Clickable card with the workout image on top, then the title and a row of statistics; the whole
 * surface forwards taps to onClick.
 */
@Composable
private fun WorkoutCard(
    workout: WorkoutCategoryDetailViewModel.Workout,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    ClickableSquircleSurface(
        modifier = modifier,
        onClick = onClick,
    ) {
        // The background is applied before the padding, so the surfaceVariant colour fills the
        // whole band while the image is inset 16dp at the sides and 32dp on top. The image has no
        // bottom inset and sits flush against the text section.
        Column {
            // Render workout image
            AsyncImage(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .padding(start = 16.dp, top = 32.dp, end = 16.dp)
                    .fillMaxWidth(),
                model = workout.imageUrl,
                contentDescription = null,
                contentScale = ContentScale.FillHeight,
            )

            // The title is limited to four lines and ends with an ellipsis beyond that, so a very
            // long title cannot push the statistics out of the card.
            Column(
                modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 24.dp),
            ) {
                // Render workout title
                Text(
                    text = workout.title,
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Black,
                    lineHeight = 28.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 4,
                )

                // Render workout statistics
                WorkoutStatistics(
                    modifier = Modifier
                        .padding(top = 24.dp)
                        .fillMaxWidth(),
                    duration = workout.duration,
                    intensity = workout.intensity,
                    stress = workout.stress
                )
            }
        }
    }
}

/**
 * Shows duration, intensity and stress side by side, each as a value or icon on top with a bold
 * label underneath.
 */
@Composable
private fun WorkoutStatistics(
    duration: Duration,
    intensity: WorkoutIntensity,
    stress: WorkoutStress,
    modifier: Modifier = Modifier
) {
    Row(modifier = modifier) {
        // Shared by the duration text and both icons, so all three values take the same 18dp
        // height plus 16dp below, 34dp in all, keeping the three labels on one line.
        val iconModifier = Modifier
            .padding(bottom = 16.dp)
            .height(18.dp)

        // Each of the three columns has weight 1, so each gets a third of the row width whatever
        // its content.
        Column(modifier = Modifier.weight(1f)) {
            // Render duration statistics
            Text(
                text = DurationFormatter.formatDuration(duration),
                modifier = iconModifier,
                fontSize = 18.sp,
                fontWeight = FontWeight.Black,
            )

            Text(
                text = stringResource(id = cc.join.ui.theme.R.string.Q),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelLarge,
            )
        }

        Column(modifier = Modifier.weight(1f)) {
            // Render intensity statistics
            IntensityIcon(
                modifier = iconModifier,
                intensity = intensity
            )

            Text(
                text = stringResource(id = cc.join.ui.theme.R.string.O),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelLarge,
            )
        }

        Column(modifier = Modifier.weight(1f)) {
            // Render workout stress statistics
            StressIcon(
                modifier = iconModifier,
                stress = stress
            )

            Text(
                text = stringResource(id = cc.join.ui.theme.R.string.P),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}


/**
 * Only Loaded carries a sport type, so Loading and Failed give null and an empty title, as do
 * STRENGTH and SWIMMING. A Loaded state with RUNNING gives R.string.l. Because the when has no
 * else branch, a new SportType value will not compile until it is given a branch here.
 */
@Composable
private fun WorkoutCategoryDetailViewModel.State.titleFor() = when (
    (this as? WorkoutCategoryDetailViewModel.State.Loaded)?.sportType
) {
    SportType.CYCLING -> stringResource(id = R.string.j)
    SportType.ROWING -> stringResource(id = R.string.k)
    SportType.RUNNING -> stringResource(id = R.string.l)
    SportType.STRENGTH, SportType.SWIMMING, null -> ""
}

/**
 * Uses an empty workout list and an empty icon URL, so only the header and description text are
 * drawn.
 */
@Preview
@Composable
private fun SuccessWorkoutCategoryViewPreview() = JoinTheme {
    WorkoutList(
        title = "Cycling",
        iconUrl = "",
        description = "Workouts",
        workouts = emptyList(),
        onWorkoutClick = {},
        listState = rememberLazyListState(),
        bottomPadding = 0.dp,
    )
}

/**
 * Shows the error view alone with a no-op retry.
 */
@Preview
@Composable
private fun FailedWorkoutCategoryViewPreview() = JoinTheme {
    JoinErrorView(
        onButtonClick = {},
        modifier = Modifier.fillMaxSize(),
    )
}

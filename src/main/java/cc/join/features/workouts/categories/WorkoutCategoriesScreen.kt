/*
 * Renders a workout category picker from a view model's status stream. The screen collects
 * `uiState` and the snackbar messages, crossfades between a loading spinner and an error view, and
 * fades the success content in over them when the status is Success. The success content is a row
 * of sport-type tabs, shown only when more than one sport type is present, above a lazy list of
 * cards for the selected type. User actions go back to the view model as callbacks for back,
 * retry, sport-type selection and category click. One `LazyListState` is shared by the category
 * list and the top bar.
 */
package cc.join.features.workouts.categories

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage

import cc.join.SportType
import cc.join.WorkoutCategoryId
import cc.join.features.workouts.R
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.utils.previewPlaceholder
import cc.join.ui.theme.widgets.SquircleSurface as ClickableSquircleSurface
import cc.join.ui.theme.widgets.JoinCircularProgressIndicator
import cc.join.ui.theme.widgets.JoinErrorView
import cc.join.ui.theme.widgets.JoinSnackbarHost
import cc.join.ui.theme.widgets.JoinTopAppBar
import cc.join.ui.theme.widgets.whiteLightGrayGradientBrush

@Composable
fun WorkoutCategoriesScreen(viewModel: WorkoutsCategoriesViewModel, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // `collectAsStateWithLifecycle` collects only while the lifecycle is at least STARTED, so
    // state updates pause while the screen is in the background.
    val uiState: State<WorkoutsCategoriesViewModel.Status> = viewModel.uiState.collectAsStateWithLifecycle()
    val snackbarHostState: SnackbarHostState = remember { SnackbarHostState() }
    val listState: LazyListState = rememberLazyListState()
    // Keyed on Unit, this effect starts once when the screen enters composition and collects until
    // it leaves. Each message's `value` is resolved as a string resource through the context.
    // `showSnackbar` suspends until that snackbar is dismissed, so later messages queue and show
    // one at a time.
    LaunchedEffect(Unit) {
        viewModel.snackbarMessages.collect { message ->
            snackbarHostState.showSnackbar(context.getString(message.value))
        }
    }

    // With `isSubscribed` the top bar has back navigation. Otherwise it is only a spacer the
    // height of the status-bar inset, so content does not draw under the status bar.
    Scaffold(
        topBar = {
            if (viewModel.isSubscribed) {
                // The bar gets the same `listState` that the category list scrolls.
                JoinTopAppBar(onNavigationClick = { viewModel.onBackPressed() }, lazyListState = listState)
            } else {
                Spacer(modifier = Modifier.size(WindowInsets.statusBars.asPaddingValues().calculateTopPadding()))
            }
        },
        modifier = modifier,
        snackbarHost = {
            JoinSnackbarHost(snackbarHostState)
        },
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .background(brush = whiteLightGrayGradientBrush())
                .padding(top = innerPadding.calculateTopPadding())
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Crossfade draws only the Loading and Failed states. Success is an empty branch, so
            // the crossfade fades to nothing while the AnimatedVisibility below fades the list in.
            // A new Success value, such as after a sport-type change, would restart this
            // crossfade, but that only redraws the empty branch.
            Crossfade(targetState = uiState.value, modifier = Modifier.fillMaxSize(), label = "state") { status ->
                when (status) {
                    is WorkoutsCategoriesViewModel.Status.Loading -> {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            JoinCircularProgressIndicator(modifier = Modifier.size(24.dp))
                        }
                    }

                    is WorkoutsCategoriesViewModel.Status.Failed -> {
                        // Retry hands control back to the view model, which is expected to emit
                        // Loading and then a new result.
                        JoinErrorView(onButtonClick = { viewModel.onRetry() }, modifier = Modifier.fillMaxSize())
                    }

                    is WorkoutsCategoriesViewModel.Status.Success -> {}
                }
            }
            // Visibility depends only on whether the status is Success. A switch from one Success
            // value to another keeps this content shown, and only the list items animate.
            AnimatedVisibility(visible = uiState.value is WorkoutsCategoriesViewModel.Status.Success, enter = fadeIn(), exit = fadeOut(), label = "success") {
                // While fading out, `uiState` is no longer Success, so the cast yields null and
                // this returns early. The exit fade therefore runs over empty content.
                val status = uiState.value as? WorkoutsCategoriesViewModel.Status.Success ?: return@AnimatedVisibility
                // The scaffold's bottom inset is applied only when subscribed; otherwise the list
                // runs to the bottom edge with 0 dp padding.
                val bottomPadding = if (viewModel.isSubscribed) innerPadding.calculateBottomPadding() else 0.dp
                // A category click forwards the id together with the sport type selected in this
                // Success status.
                WorkoutCategoryView(status.selectedSportType, status.categories, { type -> viewModel.onSportTypeSelected(type) }, { id ->
                    viewModel.onCategoryClicked(id, status.selectedSportType)
                }, listState, bottomPadding, Modifier.fillMaxSize())
            }
        }
    }
}

/**
 * The tab row appears only when the map has more than one key. The four-key preview shows four
 * tabs, and the single-key preview shows none. The list shows the selected type's entries; if the
 * map lacks that key, `getOrDefault` gives an empty list, as in the empty-map preview.
 */
@Composable
private fun WorkoutCategoryView(selectedSportType: SportType, categories: Map<SportType, List<WorkoutsCategoriesViewModel.WorkoutCategory>>, onSportTypeSelected: (SportType) -> Unit, onClickCategory: (WorkoutCategoryId) -> Unit, listState: LazyListState, bottomPadding: Dp, modifier: Modifier = Modifier) {
    Column(modifier = modifier, horizontalAlignment = Alignment.Start) {
        if (categories.keys.size > 1) {
            SportTypesView(selectedSportType, categories.keys, onSportTypeSelected, Modifier.padding(horizontal = 16.dp).height(64.dp).fillMaxWidth())
        }
        CategoryList(categories.getOrDefault(selectedSportType, emptyList()), onClickCategory, listState, bottomPadding, Modifier.fillMaxWidth())
    }
}

@Composable
private fun CategoryList(categories: List<WorkoutsCategoriesViewModel.WorkoutCategory>, onClickCategory: (WorkoutCategoryId) -> Unit, listState: LazyListState, bottomPadding: Dp, modifier: Modifier = Modifier) {
    // Contents get 16 dp on the sides and top, and the caller's bottom padding, so the last card
    // can scroll clear of the bottom inset.
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(
            start = 16.dp,
            end = 16.dp,
            top = 16.dp,
            bottom = bottomPadding,
        ),
    ) {
        // Each item key pairs the id with the sport type, so the same id under two sport types
        // still yields distinct keys. Each pair must be unique within one list, because LazyColumn
        // rejects duplicate keys.
        items(categories.size, key = { index ->
            val category = categories[index]
            category.id to category.sportType
        }) { index ->
            val category = categories[index]
            // Fade-ins are staggered by index: the delay is 150 + index × 150 ms. Card 0 starts at
            // 150 ms and card 2 at 450 ms, each fading over 150 ms, so cards appear top to bottom.
            // Fade-out is 150 ms with no delay. The 24 dp bottom padding comes after `animateItem`
            // and spaces the cards.
            WorkoutCategoryCard(
                category = category,
                onClick = {
                    onClickCategory(category.id)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .animateItem(
                        fadeInSpec = tween(150, delayMillis = 150 + index * 150, easing = LinearEasing),
                        fadeOutSpec = tween(150),
                    )
                    .padding(bottom = 24.dp),
            )
        }
    }
}

/**
 * The whole rounded surface is the click target. The icon loads asynchronously from `iconUrl` into
 * a 24 dp box with 24 dp margins on each side. A null content description marks the icon as
 * decorative, and the title and description stack beside it.
 */
@Composable
private fun WorkoutCategoryCard(category: WorkoutsCategoriesViewModel.WorkoutCategory, onClick: () -> Unit, modifier: Modifier = Modifier) {
    ClickableSquircleSurface(onClick, modifier) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            AsyncImage(
                model = category.iconUrl,
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 24.dp, end = 24.dp)
                    .size(24.dp),
                placeholder = previewPlaceholder(R.drawable.workout_category_placeholder),
            )
            // Vertical padding of 32 dp on the text column sets the card height. The icon is
            // centred against it by the row's vertical alignment.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 32.dp, end = 16.dp, bottom = 32.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(text = category.title, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.size(8.dp))
                Text(text = category.description, fontSize = 14.sp, fontWeight = FontWeight.Normal)
            }
        }
    }
}

/**
 * Tabs sit in a horizontally scrollable row, so types that do not fit in the 64 dp high strip can
 * be scrolled to. Tabs appear in the iteration order of the map's keys.
 */
@Composable
private fun SportTypesView(selectedSportType: SportType, sportTypes: Iterable<SportType>, onSportTypeSelected: (SportType) -> Unit, modifier: Modifier = Modifier) {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically, modifier = modifier.horizontalScroll(rememberScrollState())) {
        sportTypes.forEach { sportType ->
            val alpha = animateFloatAsState(targetValue = if (sportType == selectedSportType) 1f else 0.4f, label = "alpha")
            // Alpha animates to 1 for the selected type and 0.4 for the others, so a selection
            // change fades the old tab down and the new one up. The click has no ripple
            // (`indication = null`), and each tab remembers its own interaction source.
            Text(
                text = titleFor(sportType),
                modifier = Modifier
                    .padding(vertical = 8.dp)
                    .alpha(alpha.value)
                    .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, enabled = true) {
                        onSportTypeSelected(sportType)
                    },
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
            )
            // A 16 dp gap follows every tab, including the last one.
            Spacer(modifier = Modifier.size(16.dp))
        }
    }
}

/**
 * Each SportType is mapped with an exhaustive `when` expression, so adding an enum constant will
 * not compile until it is handled here. The function is composable because `stringResource` reads
 * resources through the composition.
 */
@Composable
private fun titleFor(sportType: SportType): String {
    return when (sportType) {
        SportType.CYCLING -> stringResource(R.string.sport_type_cycling)
        SportType.RUNNING -> stringResource(R.string.sport_type_running)
        SportType.SWIMMING -> ""
        SportType.STRENGTH -> ""
        SportType.ROWING -> stringResource(R.string.sport_type_rowing)
    }
}

@PreviewLightDark
@Composable
private fun WorkoutCategoryScreenPreview() {
    JoinTheme {
        // Four sport-type keys make the tab row show. CYCLING is selected, so the list shows its
        // two cards.
        WorkoutCategoryView(SportType.CYCLING, mapOf(
            SportType.CYCLING to listOf(
                WorkoutsCategoriesViewModel.WorkoutCategory(id = WorkoutCategoryId(1), sportType = SportType.CYCLING, title = "Cycling", description = "Cycling workouts", iconUrl = "https://github.com/materialdesignicons/material-design-icons/blob/master/src/svg/android-auto.svg"),
                WorkoutsCategoriesViewModel.WorkoutCategory(id = WorkoutCategoryId(2), sportType = SportType.CYCLING, title = "Indoor Cycling", description = "Indoor cycling workouts", iconUrl = "https://github.com/materialdesignicons/material-design-icons/blob/master/src/svg/baby-bottle-outline.svg"),
            ),
            SportType.RUNNING to listOf(
                WorkoutsCategoriesViewModel.WorkoutCategory(id = WorkoutCategoryId(3), sportType = SportType.RUNNING, title = "Running", description = "Running workouts", iconUrl = "https://github.com/materialdesignicons/material-design-icons/blob/master/src/svg/battery-charging.svg"),
            ),
            SportType.SWIMMING to listOf(),
            SportType.STRENGTH to listOf(),
        ), onSportTypeSelected = {}, onClickCategory = {}, listState = LazyListState(), bottomPadding = 32.dp)
    }
}

@PreviewLightDark
@Composable
private fun SingleCategoryWorkoutCategoryScreenPreview() {
    JoinTheme {
        // With a single key the tab row is hidden, and only the list with one card is drawn.
        WorkoutCategoryView(
            selectedSportType = SportType.CYCLING,
            categories = mapOf(
                SportType.CYCLING to listOf(
                    WorkoutsCategoriesViewModel.WorkoutCategory(
                        id = WorkoutCategoryId(1),
                        sportType = SportType.CYCLING,
                        title = "Cycling",
                        description = "Cycling workouts",
                       
                        iconUrl = "https://github.com/materialdesignicons/material-design-icons/blob/master/src/svg/android-auto.svg",
                    ),
                ),
            ),
            onSportTypeSelected = {},
            onClickCategory = {},
            listState = LazyListState(),
            bottomPadding = 32.dp,
        )
    }
}

@PreviewLightDark
@Composable
private fun FailedWorkoutCategoryViewPreview() {
    JoinTheme {
        // An empty map gives no tabs and an empty list, which is what the success view shows when
        // no categories are present.
        WorkoutCategoryView(SportType.CYCLING, mapOf(), onSportTypeSelected = {}, onClickCategory = {}, listState = LazyListState(), bottomPadding = 32.dp)
    }
}

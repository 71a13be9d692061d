/*
 * Lays out the smart-training overview screen as a padded box that handles the pull-to-refresh
 * gesture. An animated switch inside the box renders whichever view state is current. Each state
 * draws itself through RenderState with the shared view model, list state, and article and login
 * states. A refresh indicator is drawn above it.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.PaddingValues

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

/**
 * Only viewState is read here. Reading viewState.value ties this function's recomposition to state
 * changes, while scrolledToTop, articlesState and isLoggedIn pass through unread and are left for
 * RenderState to read.
 */
@Composable
internal fun SmartTrainingOverviewContent(
    paddingValues: PaddingValues,
    viewState: State<SmartTrainingOverviewViewModel.State>,
    viewModel : SmartTrainingOverviewViewModel,
    listState: LazyListState,
    pullRefreshState: PullRefreshState,
    scrolledToTop: State<Boolean>,
    articlesState: State<SmartTrainingOverviewViewModel.ArticlesState>,
    isLoggedIn: State<Boolean>
) {
    // Padding is applied before pullRefresh, so both the gesture area and the indicator's
    // TopCenter position sit inside the padded region.
    Box(
        modifier = Modifier
            .padding(paddingValues)
            .pullRefresh(pullRefreshState)
    ) {
        // contentKey is the state's runtime class name. A new state of the same class updates in
        // place, and only a change to a different state class runs the
        // SmartTrainingOverviewTransition animation.
        AnimatedContent(
            contentKey = { it.javaClass.name },
            targetState = viewState.value,
            modifier = Modifier
                .fillMaxSize(),
            transitionSpec = SmartTrainingOverviewTransition,
            label = "state",
        ) { state ->
            state.RenderState(
                model = viewModel,
                listState = listState,
                scrolledToTopState = scrolledToTop,
                articlesState = articlesState,
                isLoggedIn = isLoggedIn,
            )
        }

        // Because refreshing is fixed at false, the indicator shows only while pullRefreshState
        // tracks an active pull and hides again once it is released.
        PullRefreshIndicator(
            refreshing = false,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            contentColor = MaterialTheme.colorScheme.primary,
        )
    }
}

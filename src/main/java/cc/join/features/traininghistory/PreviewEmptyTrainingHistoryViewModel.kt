/*
 * Fixed view model for previews of a loaded but empty history: the state is a finished Success
 * with no items and no more pages, and the event handlers, loadMore and refresh all do nothing.
 */
package cc.join.features.traininghistory

import cc.join.TrainingDetailId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class PreviewEmptyTrainingHistoryViewModel : TrainingHistoryViewModel() {
    override val state: StateFlow<State> = MutableStateFlow<State>(
        State.Success(
            isLoading = false,
            isRefreshing = false,
            hasMore = false,
            items = emptyList()
        )
    )

    override val events: Events = object : Events {
        override fun onActivityClick(detailId: TrainingDetailId) = Unit
        override fun onSubscribeClick() = Unit
        override fun onConnectAccountsClick() = Unit
    }

    override fun loadMore() = Unit
    /**
     * This returns true even though loadMore does nothing, so the preview never pages.
     */
    override fun canLoadMore(): Boolean = true
    override fun refresh() = Unit
}

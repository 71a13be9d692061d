package cc.join.features.traininghistory

import cc.join.TrainingDetailId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Preview of a history that loaded with no months, nothing in flight and no further pages.
 */
private class PreviewEmptyTrainingHistoryViewModel : TrainingHistoryViewModel() {
    override val state: StateFlow<State> = MutableStateFlow<State>(
        State.Success(
            isFetchingInitial = false,
            isFetchingMore = false,
            hasMore = false,
            months = emptyList()
        )
    )

    /**
     * Every event is ignored, so tapping in the preview has no effect.
     */
    override val listener: Events = object : Events {
        override fun onLoadMore() = Unit
        override fun onDetailClick(detailId: TrainingDetailId) = Unit
        override fun onRetry() = Unit
    }

    override fun fetchMore() = Unit
    override fun canFetchMore(): Boolean = true
    override fun retry() = Unit
}

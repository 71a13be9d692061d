package cc.join.features.traininghistory

import cc.join.TrainingDetailId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Preview fixed in the NoSubscription state; every action is a no-op.
 */
private class PreviewNoSubscriptionTrainingHistoryViewModel : TrainingHistoryViewModel() {
    override val state: StateFlow<State> = MutableStateFlow<State>(State.NoSubscription)

    /**
     * Events are swallowed, so retry in the preview changes nothing.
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

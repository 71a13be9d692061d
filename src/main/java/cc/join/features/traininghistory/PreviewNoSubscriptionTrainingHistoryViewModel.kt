/*
 * Fixed view model for previews of the no-subscription screen: the state stays NoSubscription, and
 * the event handlers, loadMore and refresh all do nothing.
 */
package cc.join.features.traininghistory

import cc.join.TrainingDetailId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class PreviewNoSubscriptionTrainingHistoryViewModel : TrainingHistoryViewModel() {
    override val state: StateFlow<State> = MutableStateFlow<State>(State.NoSubscription)

    override val events: Events = object : Events {
        override fun onActivityClick(detailId: TrainingDetailId) = Unit
        override fun onSubscribeClick() = Unit
        override fun onConnectAccountsClick() = Unit
    }

    override fun loadMore() = Unit
    /**
     * This returns true, although no paging can happen here.
     */
    override fun canLoadMore(): Boolean = true
    override fun refresh() = Unit
}

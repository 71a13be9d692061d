/*
 * Defines the contract for a training history screen's view model: state exposed as a StateFlow,
 * user events, and refresh and loadMore actions. State is a sealed hierarchy in which only Success
 * carries loading, refreshing and paging flags plus the months. NoSubscription and Error report
 * every flag as false and ignore update.
 */
package cc.join.features.traininghistory

import androidx.lifecycle.ViewModel

import cc.join.TrainingDetailId

import kotlinx.coroutines.flow.StateFlow

abstract class TrainingHistoryViewModel : ViewModel() {
    sealed class State {
        abstract val isLoading: Boolean
        abstract val isRefreshing: Boolean
        abstract val hasMore: Boolean

        /**
         * A null argument keeps the current value. For example, update(isLoading = true) on
         * Success changes only isLoading.
         */
        abstract fun update(
            isLoading: Boolean? = null,
            isRefreshing: Boolean? = null,
            hasMore: Boolean? = null,
            items: List<TrainingHistoryMonth>? = null,
        ): State

        /**
         * update returns this, so no flag or item change sticks while in this state; leaving it
         * needs a new State instance.
         */
        data object NoSubscription : State() {
            override val isLoading: Boolean
                get() = false

            override val isRefreshing: Boolean
                get() = false

            override val hasMore: Boolean
                get() = false

            override fun update(
                isLoading: Boolean?,
                isRefreshing: Boolean?,
                hasMore: Boolean?,
                items: List<TrainingHistoryMonth>?,
            ) = this
        }

        /**
         * Like NoSubscription, update returns this, so moving out of Error means assigning a
         * different State rather than updating.
         */
        data object Error : State() {
            override val isLoading: Boolean
                get() = false

            override val isRefreshing: Boolean
                get() = false

            override val hasMore: Boolean
                get() = false

            override fun update(
                isLoading: Boolean?,
                isRefreshing: Boolean?,
                hasMore: Boolean?,
                items: List<TrainingHistoryMonth>?,
            ) = this
        }

        data class Success(
            override val isLoading: Boolean,
            override val isRefreshing: Boolean,
            override val hasMore: Boolean,
            val items: List<TrainingHistoryMonth>,
        ) : State() {
            /**
             * A non-null items replaces the whole list rather than appending, so adding a page
             * means passing the combined list.
             */
            override fun update(
                isLoading: Boolean?,
                isRefreshing: Boolean?,
                hasMore: Boolean?,
                items: List<TrainingHistoryMonth>?,
            ) = copy(
                isLoading = isLoading ?: this.isLoading,
                isRefreshing = isRefreshing ?: this.isRefreshing,
                hasMore = hasMore ?: this.hasMore,
                items = items ?: this.items,
            )
        }
    }

    interface Events {
        fun onActivityClick(detailId: TrainingDetailId)

        fun onSubscribeClick()

        fun onConnectAccountsClick()
    }

    abstract val state: StateFlow<State>
    abstract val events: Events

    abstract fun refresh()

    abstract fun loadMore()

    /**
     * Whether the shown state already fits the user's subscription status (the fragment's
     * isSubscriptionChangeHandled); implementations define the condition.
     */
    abstract fun canLoadMore(): Boolean
}

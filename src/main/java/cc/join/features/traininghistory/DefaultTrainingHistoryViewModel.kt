/*
 * Drives the training history screen through one MutableStateFlow of State that starts as an empty
 * Success with loading set, and is then replaced with the results of provider.fetch. loadHistory
 * runs once from init, loadMore appends the next page to the items of the current Success, and
 * refresh calls provider.reset before fetching anew. All three handle a fetch result the same way:
 * Exception becomes Error, a Failure goes through emitLoadError, and a Success becomes a Success
 * with loading and refreshing cleared. Every fetch runs in viewModelScope, so it is tied to the
 * view model's lifetime.
 */
package cc.join.features.traininghistory

import androidx.lifecycle.viewModelScope
import cc.join.backend.ApiResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class DefaultTrainingHistoryViewModel(
    private val provider: TrainingHistoryProvider,
    private val subscriptionStatus: UserSubscriptionStatusProvider,
    override val events: TrainingHistoryViewModel.Events
) : TrainingHistoryViewModel() {
    /**
     * The starting value matches what loadHistory emits first, so collectors see a loading state
     * even before the launched coroutine runs.
     */
    override val state = MutableStateFlow<State>(
        State.Success(
            isLoading = true,
            isRefreshing = false,
            hasMore = true,
            items = emptyList()
        )
    )

    init {
        loadHistory()
    }

    private fun loadHistory() {
        viewModelScope.launch {
            state.emit(
                State.Success(
                    isLoading = true,
                    isRefreshing = false,
                    hasMore = true,
                    items = emptyList()
                )
            )

            // The result replaces the items outright rather than appending, so a first page of 3
            // gives exactly 3 items.
            when (val result = provider.fetch(INITIAL_ITEM_COUNT)) {
                is ApiResponse.Exception -> state.emit(State.Error)
                is ApiResponse.Failure -> emitLoadError(result.code)
                is ApiResponse.Success -> state.emit(
                    State.Success(
                        isLoading = false,
                        isRefreshing = false,
                        hasMore = result.data.hasMore,
                        items = result.data.items
                    )
                )
            }
        }
    }

    override fun loadMore() {
        viewModelScope.launch {
            // This snapshot is what the new page is appended to, so 3 loaded items plus a fetched
            // page of 3 give 6.
            val previousState = state.value
            // There is nothing to page after Error or NoSubscription, or once the last page
            // reported no more months, and no second page is requested while one is loading.
            if (previousState !is State.Success || !previousState.hasMore || previousState.isLoading) {
                return@launch
            }

            // Setting isLoading keeps the current items visible, and it makes the guard above turn
            // away any further loadMore until this fetch finishes.
            state.emit(previousState.copy(isLoading = true))

            when (val result = provider.fetch(MORE_ITEM_COUNT)) {
                is ApiResponse.Exception -> state.emit(State.Error)
                is ApiResponse.Failure -> emitLoadError(result.code)
                is ApiResponse.Success -> state.emit(
                    State.Success(
                        isLoading = false,
                        isRefreshing = false,
                        hasMore = result.data.hasMore,
                        items = previousState.items + result.data.items
                    )
                )
            }
        }
    }

    /**
     * In Success this returns whether the subscription is active, in NoSubscription it returns the
     * negation, and in Error it returns true, so an active subscription gives true, false and true
     * for those three states.
     */
    override fun canLoadMore(): Boolean {
        return when (state.value) {
            is State.Success -> subscriptionStatus.isSubscriptionActive()
            is State.NoSubscription -> !subscriptionStatus.isSubscriptionActive()
            else -> true
        }
    }

    override fun refresh() {
        viewModelScope.launch {
            // reset finishes before the fetch starts in this coroutine, so the fetch sees the
            // provider only after its reset.
            provider.reset()
            // With hasMore false the guard in loadMore rejects paging until the refresh result
            // arrives.
            state.emit(
                State.Success(
                    isLoading = false,
                    isRefreshing = true,
                    hasMore = false,
                    items = emptyList()
                )
            )

            // Called without a count, so the page size here is whatever fetch uses by default,
            // not INITIAL_ITEM_COUNT.
            when (val result = provider.fetch()) {
                is ApiResponse.Exception -> state.emit(State.Error)
                is ApiResponse.Failure -> emitLoadError(result.code)
                is ApiResponse.Success -> state.emit(
                    State.Success(
                        isLoading = false,
                        isRefreshing = false,
                        hasMore = result.data.hasMore,
                        items = result.data.items
                    )
                )
            }
        }
    }

    /**
     * Only code 403 maps to NoSubscription, and any other failure code becomes Error.
     */
    private suspend fun emitLoadError(code: Int) {
        if (code == 403) {
            state.emit(State.NoSubscription)
            return
        }

        state.emit(State.Error)
    }

    private companion object {
        /**
         * These counts are passed straight to fetch. The first page and every later page both
         * ask for 3.
         */
        private const val INITIAL_ITEM_COUNT = 3L
        private const val MORE_ITEM_COUNT = 3L
    }
}

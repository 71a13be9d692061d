/*
 * Turns a stream of subscription responses into UI states for the hard paywall and forwards user
 * actions to an events listener. A collector job started at construction maps each ApiResponse to
 * Error or Loaded and pushes it into a replaying shared flow. The exposed StateFlow mirrors that
 * flow and starts from Loading. Retry swaps in a fresh collector, and clearing the view model
 * cancels it.
 */
package cc.join.features.paywall.hard

import androidx.lifecycle.viewModelScope
import cc.join.backend.ApiResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class DefaultHardPaywallViewModel(
    private val subscriptionInfoProvider: SubscriptionInfoProvider,
    private val listener: HardPaywallViewModel.Events,
) : HardPaywallViewModel() {

    /**
     * A replay of one lets the newest state reach a collector that subscribes after it was
     * emitted.
     */
    private val eventFlow = MutableSharedFlow<HardPaywallViewModel.State>(replay = 1)

    /**
     * Upstream sharing stops five seconds after the last subscriber leaves, and the last value
     * stays readable.
     */
    override val state: StateFlow<HardPaywallViewModel.State> = eventFlow.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        HardPaywallViewModel.State.Loading,
    )

    /**
     * Declared after eventFlow, so the collector launched here never finds the flow uninitialised.
     */
    private var subscriptionInfoJob: Job? = startSubscriptionInfoJob()

    private fun startSubscriptionInfoJob(): Job = viewModelScope.launch {
        subscriptionInfoProvider.observeSubscriptionInfo().collect { response ->
            when (response) {
                is ApiResponse.Exception -> {
                    eventFlow.tryEmit(HardPaywallViewModel.State.Error(null))
                }

                is ApiResponse.Failure -> {
                    eventFlow.tryEmit(HardPaywallViewModel.State.Error(response.message))
                }

                is ApiResponse.Success -> {
                    eventFlow.tryEmit(
                        HardPaywallViewModel.State.Loaded(
                            currencySymbol = response.data.currencySymbol,
                            yearlyPriceUnits = response.data.yearlyPriceUnits,
                            savePercentage = response.data.savePercentage,
                        ),
                    )
                }
            }
        }
    }

    private fun replaceSubscriptionInfoJob(job: Job?) {
        // Cancelling the old job first keeps at most one collector emitting states.
        subscriptionInfoJob?.cancel()
        subscriptionInfoJob = job
    }

    override fun onDismissRequested() {
        listener.onSubscribeClicked()
    }

    override fun onSubscribeClicked() {
        viewModelScope.launch {
            // Captured before Loading is emitted, so the screen can return to this state, for
            // example Loaded, when no subscription is found.
            val currentState = state.value

            eventFlow.emit(HardPaywallViewModel.State.Loading)

            val hasSubscription = subscriptionInfoProvider.fetchSubscriptionInfo()
            if (hasSubscription) {
                listener.onRestoreClicked()
            } else {
                eventFlow.emit(currentState)
            }
        }
    }

    override fun onRetry() {
        viewModelScope.launch {
            eventFlow.emit(HardPaywallViewModel.State.Loading)
            replaceSubscriptionInfoJob(startSubscriptionInfoJob())
        }
    }

    override fun onRestoreClicked() {
        listener.onDismissRequested()
    }

    override fun onCleared() {
        super.onCleared()
        replaceSubscriptionInfoJob(null)
    }
}

package cc.join.features.paywall.hard

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds one fixed state for the previews. Every callback is a no-op, so the state never changes.
 */
internal class PreviewHardPaywallViewModel(
    state: State,
) : HardPaywallViewModel() {
    override val state: StateFlow<State> = MutableStateFlow(state)

    override fun onDismissRequested() {
    }

    override fun onSubscribeClicked() {
    }

    override fun onRetry() {
    }

    override fun onRestoreClicked() {
    }
}

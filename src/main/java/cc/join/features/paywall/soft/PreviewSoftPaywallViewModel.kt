package cc.join.features.paywall.soft

import cc.join.KeyActionType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds one fixed state for the previews. Every callback is a no-op, so the state never changes.
 */
internal class PreviewSoftPaywallViewModel(
    state: State,
) : SoftPaywallViewModel() {
    override val state: StateFlow<State> = MutableStateFlow(state)

    override fun loadPages() {
    }

    override fun performKeyAction(keyAction: KeyActionType) {
    }

    override fun onPageSelected(index: Int) {
    }

    override fun dismiss() {
    }

    override fun subscribe() {
    }
}

/*
 * Defines the contract for a soft paywall screen that pages through key actions. The UI collects
 * state, which holds Loading, Error or Loaded, and drives the model through the abstract actions
 * such as page selection, dismiss and subscribe. Events is the outward callback interface for
 * dismiss, subscribe and key-action clicks.
 */
package cc.join.features.paywall.soft

import androidx.lifecycle.ViewModel

import cc.join.KeyActionType

import kotlinx.coroutines.flow.StateFlow

abstract class SoftPaywallViewModel : ViewModel() {

    data class KeyActionPage(
        val title: String,
        val description: String,
        val imageUrl: String,
        val isCompleted: Boolean,
        val keyAction: KeyActionType,
        val actionTitle: String?,
    )

    sealed class State {
        data object Loading : State()
        data object Error : State()
        /**
         * initialIndex is the position in pages where paging starts, and isUserSubscribed travels
         * with the pages so both arrive in one emission.
         */
        data class Loaded(
            val initialIndex: Int,
            val isUserSubscribed: Boolean,
            val pages: List<KeyActionPage>,
        ) : State()
    }

    abstract val state: StateFlow<State>

    abstract fun loadPages()
    abstract fun performKeyAction(keyAction: KeyActionType)
    abstract fun onPageSelected(index: Int)
    abstract fun dismiss()
    abstract fun subscribe()

    interface Events {
        fun onDismiss()
        fun onSubscribeClick()
        fun onKeyActionClick(keyAction: KeyActionType)
    }
}

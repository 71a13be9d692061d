/*
 * Loads the soft paywall's key-action pages from the key actions service into a state flow, and
 * passes user actions on to the listener. loadPages publishes Loading, then either Loaded or
 * Error. onPageSelected only records an index, which the next Loaded state opens on. The dismiss,
 * subscribe and key-action methods change no state and only call the listener.
 */
package cc.join.features.paywall.soft

import androidx.lifecycle.viewModelScope
import cc.join.KeyActionType
import cc.join.backend.ApiResponse
import cc.join.backend.services.KeyActionsService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class DefaultSoftPaywallViewModel(
    private val userSubscriptionStatusProvider: UserSubscriptionStatusProvider,
    private val keyActionsService: KeyActionsService,
    private val listener: SoftPaywallViewModel.Events,
) : SoftPaywallViewModel() {
    /**
     * Starts as Loading, so the screen shows progress until the first loadPages result arrives.
     */
    private val mutableState = MutableStateFlow<State>(State.Loading)
    override val state: StateFlow<State> = mutableState

    /**
     * The page last selected, shown first when the pages are loaded again.
     */
    private var selectedIndex = 0

    /**
     * A user on a trial still sees the subscribe button.
     */
    override fun loadPages() {
        viewModelScope.launch {
            // A reload over pages already shown keeps them on screen instead of switching back to
            // the spinner.
            if (mutableState.value !is State.Loaded) mutableState.value = State.Loading
            // Any non-success response becomes Error, even on a reload, so a failed refresh
            // replaces pages already shown. A user who is subscribed but has an active trial gets
            // isUserSubscribed false.
            mutableState.value = when (val response = keyActionsService.getKeyActions()) {
                is ApiResponse.Success -> State.Loaded(
                    initialIndex = selectedIndex,
                    isUserSubscribed = userSubscriptionStatusProvider.isSubscribed() &&
                        !userSubscriptionStatusProvider.hasActiveTrial(),
                    pages = response.data.keyActions.map {
                        // Each key action becomes one page, in the order the service returned
                        // them.
                        KeyActionPage(
                            title = it.cardTitle,
                            description = it.cardDescription,
                            imageUrl = it.imageUrl,
                            isCompleted = it.isCompleted,
                            keyAction = it.keyActionType,
                            actionTitle = it.cardActionTitle,
                        )
                    },
                )
                is ApiResponse.Failure, is ApiResponse.Exception -> State.Error
            }
        }
    }

    override fun performKeyAction(keyAction: KeyActionType) {
        listener.onKeyActionClick(keyAction)
    }

    override fun onPageSelected(index: Int) {
        // Only stored. The current Loaded state is not rebuilt, so the index takes effect on the
        // next loadPages.
        selectedIndex = index
    }

    override fun dismiss() {
        listener.onDismiss()
    }

    override fun subscribe() {
        listener.onSubscribeClick()
    }
}

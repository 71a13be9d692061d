package cc.join.features.paywall.soft

import androidx.lifecycle.ViewModel

import cc.join.backend.services.KeyActionsService
import cc.join.features.base.ViewModelProviderFactory

class SoftPaywallViewModelProviderFactory(
    private val userSubscriptionStatusProvider: UserSubscriptionStatusProvider,
    private val keyActionsService: KeyActionsService,
    private val listener: SoftPaywallViewModel.Events,
) : ViewModelProviderFactory {

    /**
     * True for SoftPaywallViewModel or any supertype, but false for subclasses such as
     * DefaultSoftPaywallViewModel.
     */
    override fun canCreate(modelClass: Class<*>): Boolean {
        return modelClass.isAssignableFrom(SoftPaywallViewModel::class.java)
    }

    /**
     * modelClass is ignored, so callers check canCreate first; every instance shares one listener.
     */
    override fun create(modelClass: Class<*>): ViewModel {
        return DefaultSoftPaywallViewModel(
            userSubscriptionStatusProvider = userSubscriptionStatusProvider,
            keyActionsService = keyActionsService,
            listener = listener,
        )
    }
}

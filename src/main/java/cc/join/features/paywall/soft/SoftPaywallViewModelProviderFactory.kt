/*
 * Supplies the soft paywall view model through a ViewModelProviderFactory. canCreate checks the
 * requested class, and create builds a DefaultSoftPaywallViewModel from the three constructor
 * dependencies.
 */
package cc.join.features.paywall.soft

import androidx.lifecycle.ViewModel

import cc.join.backend.services.KeyActionsService
import cc.join.features.base.ViewModelProviderFactory

class SoftPaywallViewModelProviderFactory(
    private val userSubscriptionStatusProvider: UserSubscriptionStatusProvider,
    private val keyActionsService: KeyActionsService,
    private val listener: SoftPaywallViewModel.Events,
) : ViewModelProviderFactory {

    override fun canCreate(modelClass: Class<*>): Boolean {
        // This is true for SoftPaywallViewModel itself and its supertypes, such as ViewModel, but
        // false for subclasses like DefaultSoftPaywallViewModel.
        return modelClass.isAssignableFrom(SoftPaywallViewModel::class.java)
    }

    /**
     * create does not read modelClass, so the unchecked cast depends on canCreate having accepted
     * the class first.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DefaultSoftPaywallViewModel(
            userSubscriptionStatusProvider = userSubscriptionStatusProvider,
            keyActionsService = keyActionsService,
            listener = listener,
        ) as T
    }
}

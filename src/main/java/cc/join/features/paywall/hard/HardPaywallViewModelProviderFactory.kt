/*
 * Builds the paywall view model from a subscription info provider and an events listener.
 * canCreate accepts any class that HardPaywallViewModel is assignable to, while create ignores the
 * requested class and always returns DefaultHardPaywallViewModel.
 */
package cc.join.features.paywall.hard

import androidx.lifecycle.ViewModel
import cc.join.features.base.ViewModelProviderFactory

class HardPaywallViewModelProviderFactory(
    private val subscriptionInfoProvider: SubscriptionInfoProvider,
    private val listener: HardPaywallViewModel.Events
) : ViewModelProviderFactory {

    override fun canCreate(modelClass: Class<*>) =
        modelClass.isAssignableFrom(HardPaywallViewModel::class.java)

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        DefaultHardPaywallViewModel(
            subscriptionInfoProvider = subscriptionInfoProvider,
            listener = listener,
        ) as T
}

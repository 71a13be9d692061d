package cc.join.features.paywall.hard

import kotlinx.coroutines.flow.Flow

interface SubscriptionInfoProvider {
    fun observeSubscriptionInfo(): Flow<Data>

    suspend fun fetchSubscriptionInfo()

    /**
     * Same fields as State.Loaded, which formats them for display.
     */
    data class Data(
        val currencySymbol: String,
        val yearlyPriceUnits: Double,
        val savePercentage: Double,
    )
}

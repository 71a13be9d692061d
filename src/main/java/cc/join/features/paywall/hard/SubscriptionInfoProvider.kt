/*
 * Supplies paywall pricing as a stream of API responses carrying Data, whose fields match Loaded,
 * plus a suspending fetch that returns a Boolean.
 */
package cc.join.features.paywall.hard

import cc.join.backend.ApiResponse
import kotlinx.coroutines.flow.Flow

interface SubscriptionInfoProvider {
    fun observeSubscriptionInfo(): Flow<ApiResponse<Data>>

    suspend fun fetchSubscriptionInfo(): Boolean

    data class Data(
        val currencySymbol: String,
        val yearlyPriceUnits: Double,
        val savePercentage: Double,
    )
}

/*
 * Adapts callback-based Play Store billing to the Flow and suspend calls the hard paywall uses.
 * observeSubscriptionInfo fetches products, picks the yearly and monthly base plans, caches the
 * product details and the yearly offer, and emits price data. fetchSubscriptionInfo relies on that
 * cache: it launches the purchase with the cached pair and acknowledges the purchase. After
 * acknowledgement it reloads subscription status, which broadcasts the completion action the
 * container activity listens for. The two methods share state only through productDetails and
 * selectedOffer, so a purchase attempted before a successful fetch returns false.
 */
package cc.join.join_cycling.classes.sections.subscriptions.overview

import android.app.Activity
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.backend.ApiResponse
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.features.paywall.hard.SubscriptionInfoProvider
import cc.join.join_cycling.classes.managers.PlayStoreSubscriptionsManager
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSubscriptionsDataProvider
import cc.join.logging.logger
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import java.util.Currency

/**
 * A [SubscriptionInfoProvider] that bridges Play Store purchasing with our
 * callback-based subscription billing implementation.
 */
class PlayStoreSubscriptionInfoProvider(private val activity: Activity) : SubscriptionInfoProvider {

    /**
     * Set together with productDetails on a successful fetch, and always the yearly base plan.
     */
    private var selectedOffer: ProductDetails.SubscriptionOfferDetails? = null

    /**
     * Read by the hosting activity to build the overview fragment; null until a fetch succeeds.
     */
    var productDetails: ProductDetails? = null

    /**
     * The response and error are ignored: once the status request answers, successful or not, the
     * completion action is broadcast and the container activity finishes.
     */
    private fun loadProductDetails() {
        DefaultSubscriptionsDataProvider().getSubscriptionStatus(object : OnResponseReceivedListener {
            override fun onResponseReceived(callback: Any?, restError: RestError?) {
                val intent = Intent("smartTrainingSubscriptionFlowCompletedLB")
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
            }
        })
    }

    override fun observeSubscriptionInfo(): Flow<ApiResponse<SubscriptionInfoProvider.Data>> {
        // channelFlow lets the billing callback trySend from outside the coroutine; each new
        // collection starts a new product fetch.
        return channelFlow {
            PlayStoreSubscriptionsManager.fetchProducts(
                activity,
                object : OnResponseReceivedListener {
                    override fun onResponseReceived(callback: Any?, restError: RestError?) {
                        if (restError != null) {
                            // Every failure here uses code 0; only this branch carries a message.
                            trySend(ApiResponse.Failure(0, restError.description))
                            return
                        }

                        // A callback that is not ProductDetails is treated as a failure with no
                        // message.
                        val productDetails = callback as? ProductDetails

                        if (productDetails == null) {
                            trySend(ApiResponse.Failure(0, null))
                            return
                        }

                        val subscriptionOfferDetailsList = productDetails.subscriptionOfferDetails ?: listOf()

                        // Only base plans, which have no offer id, are considered, so promotional
                        // offers are skipped; the first plan whose base plan id matches wins.
                        val yearlyOfferDetails = subscriptionOfferDetailsList
                            .filter { it.offerId.isNullOrEmpty() }
                            .firstOrNull {
                                it.basePlanId == PlayStoreSubscriptionsManager.SubscriptionOffers.YEARLY_NORMAL.basePlanId
                            }

                        val monthlyOfferDetails = subscriptionOfferDetailsList
                            .filter { it.offerId.isNullOrEmpty() }
                            .firstOrNull {
                                it.basePlanId == PlayStoreSubscriptionsManager.SubscriptionOffers.MONTHLY_NORMAL.basePlanId
                            }

                        // Both plans need at least one pricing phase; otherwise failure is sent
                        // and the cached fields keep their earlier values.
                        if (yearlyOfferDetails == null
                            || yearlyOfferDetails.pricingPhases.pricingPhaseList.firstOrNull() == null
                            || monthlyOfferDetails == null
                            || monthlyOfferDetails.pricingPhases.pricingPhaseList.firstOrNull() == null
                        ) {
                            trySend(ApiResponse.Failure(0, null))
                            return
                        }

                        // Cached only after validation, so the purchase below always has a yearly
                        // offer with a price.
                        this@PlayStoreSubscriptionInfoProvider.productDetails = productDetails
                        selectedOffer = yearlyOfferDetails


                        val yearlyPricingPhase = yearlyOfferDetails.pricingPhases.pricingPhaseList.firstOrNull()!!
                        val monthlyPricingPhase = monthlyOfferDetails.pricingPhases.pricingPhaseList.firstOrNull()!!

                        // Multiplying by 12.0 makes this a Double, so the division below is not
                        // Long division.
                        val monthlyFullYearCost = monthlyPricingPhase.priceAmountMicros * 12.0

                        // A fraction, not a percentage. Example: monthly 9,990,000 micros gives
                        // 119,880,000; yearly 89,990,000 gives 1 − 0.7507 ≈ 0.249.
                        val discountPercent = 1 - yearlyPricingPhase.priceAmountMicros / monthlyFullYearCost

                        // Currency.getInstance throws IllegalArgumentException for an unknown ISO
                        // code; the symbol is localised to the default locale.
                        val currencySymbol = Currency
                            .getInstance(yearlyPricingPhase.priceCurrencyCode)
                            .symbol

                        // Micros to currency units: 89,990,000 gives 89.99.
                        val priceInCents = yearlyPricingPhase.priceAmountMicros / 1_000_000.0

                        trySend(
                            ApiResponse.Success(
                                SubscriptionInfoProvider.Data(
                                    currencySymbol,
                                    priceInCents,
                                    discountPercent
                                )
                            )
                        )
                    }

                }
            )

            // The flow stays open until the collector cancels, because results arrive by callback
            // and the flow never completes on its own.
            awaitClose()
        }
    }

    override suspend fun fetchSubscriptionInfo(): Boolean {
        // The same listener receives both a purchase list and a SubscriptionResponse, so it can
        // fire more than once; isContinued keeps the continuation from being resumed twice, which
        // would throw.
        return suspendCoroutine<Boolean> { cont ->
            var isContinued = false
            // Local copies allow smart casts and keep the values fixed for this purchase.
            val productDetails = productDetails
            val selectedOffer = selectedOffer

            if (productDetails == null || selectedOffer == null) {
                logger.logWarning("PlayStoreSubscriptionInfoProvider", "purchase is invoked without fetching products first")
                if (!isContinued) {
                    isContinued = true
                    cont.resume(false)
                }
                return@suspendCoroutine
            }

            PlayStoreSubscriptionsManager.launchPurchaseFlow(activity, productDetails, selectedOffer, object : OnResponseReceivedListener {
                override fun onResponseReceived(callback: Any?, restError: RestError?) {
                    // A purchase means it still needs acknowledging; the continuation is not
                    // resumed and waits for a later callback.
                    val purchase = (callback as? List<*>)?.firstOrNull() as? Purchase

                    if (purchase != null) {
                        PlayStoreSubscriptionsManager.acknowledgePurchase(purchase)
                        return
                    }

                    val subscriptionsResponse = callback as? PlayStoreSubscriptionsManager.SubscriptionResponse

                    // Only an acknowledged purchase counts as success; the status reload and its
                    // broadcast run asynchronously after true is returned.
                    if (subscriptionsResponse == PlayStoreSubscriptionsManager.SubscriptionResponse.SUCCESS_ACKNOWLEDGE) {
                        loadProductDetails()

                        if (!isContinued) {
                            isContinued = true
                            cont.resume(true)
                        }

                        return
                    }

                    // Anything else, such as an error, a cancel or an unknown callback type,
                    // resumes with false once; later calls neither log nor resume.
                    if (!isContinued) {
                        logger.logWarning("PlayStoreSubscriptionInfoProvider", "Failed to purchase subscription, response = $subscriptionsResponse")
                        isContinued = true
                        cont.resume(false)
                    }
                }
            })
        }
    }
}

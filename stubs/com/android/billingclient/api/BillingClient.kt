// Stand-in for Play Billing's client (this runtime has no Play Store to bind to): only this entry
// class is replaced; the served billing library's params, results, ProductDetails and Purchase stay.
// It connects at once and sells one made-up product, the subscription
// cc.join.cycling.subscription.default with a monthly and a yearly base plan (one price each). The
// user holds no purchase and cancels every purchase flow (unpaid), unless a test sets
// [PlayBillingStandIn.paid]: a flow then completes with a purchase that is held until acknowledged.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.text.NumberFormat
import java.util.Currency
import java.util.UUID

/** The user's Play account here: the purchases it holds and whether it pays in a purchase flow. */
object PlayBillingStandIn {
    /** False: the user cancels every purchase flow. Only code among the tests sets it. */
    @Volatile var paid = false

    /** The purchases the user holds, none until a paid flow. */
    val purchases = mutableListOf<Purchase>()
}

class BillingClient private constructor(private val context: Context, private val listener: PurchasesUpdatedListener) {
    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val SUBS = "subs"
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        fun enablePendingPurchases() = this

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun build() = BillingClient(context, listener ?: throw IllegalArgumentException("Please provide a valid listener for purchases updates."))
    }

    var isReady = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        isReady = true
        listener.onBillingSetupFinished(result(BillingResponseCode.OK))
    }

    fun endConnection() {
        isReady = false
    }

    /** The store's products among those asked for (the served params name their list zza(), a product's id zza()). */
    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val asked = params.zza().map { (it as QueryProductDetailsParams.Product).zza() }
        listener.onProductDetailsResponse(result(BillingResponseCode.OK), asked.filter { it == PRODUCT_ID }.map { productDetails(it) })
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), PlayBillingStandIn.purchases.toList())
    }

    /** The user pays for the flow's product (zzh(): its product details params; zza(): their product), or cancels. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val product = (params.zzh().firstOrNull() as? BillingFlowParams.ProductDetailsParams)?.zza()
        if (!PlayBillingStandIn.paid || product == null) {
            listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null)
        } else {
            val purchase = Purchase(JSONObject().put("orderId", "GPA.${UUID.randomUUID()}").put("packageName", context.packageName)
                .put("productIds", JSONArray().put(product.productId)).put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0).put("purchaseToken", UUID.randomUUID().toString()).put("acknowledged", false)
                .put("autoRenewing", true).put("quantity", 1).toString(), "")
            PlayBillingStandIn.purchases += purchase
            listener.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase))
        }
        return result(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val held = PlayBillingStandIn.purchases.indexOfFirst { it.purchaseToken == params.purchaseToken }
        if (held >= 0) {
            PlayBillingStandIn.purchases[held] = Purchase(JSONObject(PlayBillingStandIn.purchases[held].originalJson).put("acknowledged", true).toString(), "")
        }
        listener.onAcknowledgePurchaseResponse(result(if (held >= 0) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED))
    }

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    /** The product with its base plans, each one pricing phase that recurs, priced in euros in the user's locale. */
    private fun productDetails(productId: String): ProductDetails {
        val offers = JSONArray()
        for ((basePlanId, plan) in BASE_PLANS) {
            val phase = JSONObject().put("billingPeriod", plan.first).put("priceAmountMicros", plan.second).put("priceCurrencyCode", "EUR")
                .put("formattedPrice", NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance("EUR") }.format(plan.second / 1e6))
                .put("recurrenceMode", 1).put("billingCycleCount", 0)
            offers.put(JSONObject().put("basePlanId", basePlanId).put("offerIdToken", "$productId:$basePlanId").put("pricingPhases", JSONArray().put(phase)))
        }
        return ProductDetails(JSONObject().put("productId", productId).put("type", ProductType.SUBS).put("title", "Subscription")
            .put("name", "Subscription").put("subscriptionOfferDetails", offers).toString())
    }

    companion object {
        private const val PRODUCT_ID = "cc.join.cycling.subscription.default"

        /** Base plan id to its billing period and price in micros. */
        private val BASE_PLANS = mapOf("baseplan-monthly" to ("P1M" to 9_990_000L), "baseplan-yearly" to ("P1Y" to 59_990_000L))

        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)
    }
}

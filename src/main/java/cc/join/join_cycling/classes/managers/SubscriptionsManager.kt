/*
 * Declares the billing operations a subscription backend offers: loading product details, starting
 * the purchase of one product offer with results sent to a listener, and acknowledging a purchase.
 */
package cc.join.join_cycling.classes.managers

import android.app.Activity
import android.content.Context
import cc.join.features.base.OnResponseReceivedListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

interface SubscriptionsManager {
    fun launchPurchaseFlow(activity: Activity, productDetail: ProductDetails, productOffer: ProductDetails.SubscriptionOfferDetails, listener: OnResponseReceivedListener)
    fun fetchProducts(context: Context, listener: OnResponseReceivedListener)
    fun acknowledgePurchase(purchase: Purchase)
}

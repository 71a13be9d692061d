/*
 * Refreshes subscription state when the app comes to the foreground. It reads current Play Store
 * purchases, passes the first one to PlayStoreSubscriptionsManager.purchase if it is not yet
 * acknowledged, and then asks DefaultSubscriptionsDataProvider for the subscription status. When
 * that chain finishes, it may send a local broadcast. The upToDate flag, shared between
 * markUpToDate and the completion callback, suppresses exactly one broadcast after each reset.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.classes.managers.PlayStoreSubscriptionsManager
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import com.android.billingclient.api.Purchase

class SubscriptionStatusHelper(private val context: Context) {
    private val broadcastManager = LocalBroadcastManager.getInstance(context)

    /**
     * Starts true, so the first foreground check after construction also only clears the flag.
     */
    private var upToDate = true

    fun markUpToDate() {
        this.upToDate = true
    }

    fun checkStatusOnForeground() {
        // Logged-out users get no purchase check and no broadcast.
        if (!DefaultSessionManager.isLoggedIn) {
            return
        }

        // The first check after markUpToDate only clears the flag; later checks broadcast
        this.updateStatusSubscription(object: OnResponseReceivedListener {
            override fun onResponseReceived(dataReceived: Any?, error: RestError?) {
                if (upToDate) {
                    upToDate = false;
                } else {
                    val resultIntent = Intent("subscriptionStatusUpToDateOnForegroundReceivedLB")
                    broadcastManager.sendBroadcast(resultIntent)
                }
            }
        })
    }

    private fun getSubscriptionStatus(
        listener: OnResponseReceivedListener,
    ) {
        val subscriptionsDataProvider = DefaultSubscriptionsDataProvider()
        subscriptionsDataProvider.getSubscriptionStatus(object : OnResponseReceivedListener {
            override fun onResponseReceived(dataReceived: Any?, error: RestError?) {
                // The provider's data and error are discarded, so the listener always receives
                // Unit with no error, whatever the outcome.
                listener.onResponseReceived(Unit,null)
            }
        })
    }

    private fun updateStatusSubscription(
            listener: OnResponseReceivedListener
    ) {
        PlayStoreSubscriptionsManager.getCurrentPurchasesAsync(context, object : OnResponseReceivedListener {
            override fun onResponseReceived(dataReceived: Any?, error: RestError?) {
                // A null result, a result that is not a list, or an empty list skips
                // acknowledgement and goes straight to the status fetch.
                val purchases: List<Purchase>? = dataReceived as? List<Purchase>
                if (purchases == null || purchases.isEmpty()) {
                    getSubscriptionStatus(listener)
                    return
                }

                // Only the first purchase is examined, and any others are ignored.
                val purchase = purchases.first()
                if (!purchase.isAcknowledged) {
                    PlayStoreSubscriptionsManager.purchase(purchase, object : OnResponseReceivedListener {
                        override fun onResponseReceived(dataReceived: Any?, error: RestError?) {
                            // The status fetch runs whether or not the purchase call succeeded.
                            getSubscriptionStatus(listener)
                        }
                    })
                } else {
                    getSubscriptionStatus(listener)
                }
            }
        })
    }
}

/*
 * Talks to the subscription endpoints through DefaultRestManager and turns each raw response into
 * what the caller's OnResponseReceivedListener receives. Response bodies arrive as strings and are
 * parsed with Gson or JSONObject. For the two lookups, a parse failure is logged and reported as a
 * RestError built from the same string resource. The status lookup also stores its result in
 * DefaultSessionManager and sends a local broadcast when the subscribed or trial state changes.
 * Subscribing retries on error, counting attempts in one field shared by every subscribe call on
 * the instance.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.VoucherStatus
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.DefaultRestManager
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.subscriptions.Subscription
import cc.join.logging.logger
import org.json.JSONObject

class DefaultSubscriptionsDataProvider : SubscriptionsDataProvider {
    companion object

    /**
     * Number of subscribe requests sent in the current attempt cycle; it is reset to 0 after a
     * success or after the third failed attempt.
     */
    private var retryCount = 0

    override fun getSubscriptions(onResponseReceivedListener: OnResponseReceivedListener) {
        // Only a response whose platformDetails has a platformUrl counts as success. The RestError
        // given by the request itself is not passed on, so callers receive either the platform
        // details or the resource-string error.
        DefaultRestManager.enqueueSimpleRequest("/v2/users/subscriptionManagement", object : OnResponseReceivedListener {
            override fun onResponseReceived(o: Any?, e: RestError?) {
                var platformDetails: Subscription? = null
                val gson = GsonHelper.buildDeserializerGson()
                try {
                    // A null or non-string body makes Gson return null instead of throwing, which
                    // falls into the error branch below.
                    platformDetails = gson.fromJson(o as? String, Subscription::class.java)
                } catch (ex: Exception) {
                    logger.logErrorWithThrowable(
                        tag = "DefaultSubscriptionsDataProvider",
                        throwable = ex,
                        message = "Could not deserialize platform details " + o
                    )
                }

                if (platformDetails?.platformDetails?.platformUrl == null) {
                    onResponseReceivedListener.onResponseReceived(
                        null,
                        RestError(
                            null,
                            JOINApplication.instance.getString(R.string.A)
                        )
                    )
                } else {
                    // The check above already rules out null here, so the !! cannot throw.
                    onResponseReceivedListener.onResponseReceived(
                        (platformDetails!!).platformDetails,
                        null
                    )
                }
            }
        })
    }

    fun getSubscriptionStatus(onResponseReceivedListener: OnResponseReceivedListener) {
        DefaultRestManager.enqueueSimpleRequest("/v2/users/subscriptionStatus", object : OnResponseReceivedListener {
            override fun onResponseReceived(o: Any?, e: RestError?) {
                var subscription: Subscription? = null
                val gson = GsonHelper.buildDeserializerGson()
                try {
                    subscription = gson.fromJson(o as? String, Subscription::class.java)
                } catch (exc: Exception) {
                    logger.logErrorWithThrowable(
                        tag = "DefaultSubscriptionsDataProvider",
                        throwable = exc,
                        message = "Could not deserialize subscription details " + o
                    )
                }

                if (subscription == null) {
                    onResponseReceivedListener.onResponseReceived(
                        null,
                        RestError(
                            null,
                            JOINApplication.instance.getString(R.string.A)
                        )
                    )
                } else {
                    // The previous subscription is read before it is replaced so that the two can
                    // be compared.
                    val oldSubscription = DefaultSessionManager.currentSubscription_
                    DefaultSessionManager.setCurrentSubscription(subscription)
                    // A change in either isSubscribed or trial triggers the broadcast. With no
                    // previous subscription, the old values read as null, so it fires unless the
                    // new values are null as well.
                    if (oldSubscription?.isSubscribed != subscription.isSubscribed ||
                        oldSubscription?.trial != subscription.trial
                    ) {
                        val intent = Intent(
                            "smartTrainingSubscriptionStatusChangedLB"
                        )
                        LocalBroadcastManager.getInstance(JOINApplication.instance)
                            .sendBroadcast(intent)
                    }

                    onResponseReceivedListener.onResponseReceived(
                        subscription,
                        null
                    )
                }
            }
        })
    }

    /**
     * Redeems a voucher code. The answer is the code's status and the server's body, as a Pair;
     * an unknown status is null.
     */
    fun redeemVoucherCode(code: String, onResponseReceivedListener: OnResponseReceivedListener) {
        DefaultRestManager.enqueueRequest("/v2/users/redeemVoucher", mapOf("code" to code), object : OnResponseReceivedListener {
            override fun onResponseReceived(o: Any?, e: RestError?) {
                // Request errors go straight back to the caller; the body is only inspected on
                // success.
                if (e != null) {
                    onResponseReceivedListener.onResponseReceived(null, e)
                    return
                }
                val key = try {
                    // A missing status gives an empty string from optString, and a body that is
                    // not JSON throws and yields null. In either case the Pair's first element is
                    // null unless some VoucherStatus has that key.
                    JSONObject(o as? String ?: "").optString("status")
                } catch (ex: Exception) {
                    null
                }
                // The raw body travels as the second element, so the caller can read fields beyond
                // the status.
                onResponseReceivedListener.onResponseReceived(Pair(VoucherStatus.entries.firstOrNull { it.key == key }, o), null)
            }
        })
    }

    fun subscribe(
        orderId: String,
        deprecatedSku: String,
        token: String,
        onResponseReceivedListener: OnResponseReceivedListener
    ) {
        val  parameters = mapOf(
            "orderId" to orderId,
            "productId" to deprecatedSku,
            "purchaseToken" to token
        )

        // Counted before sending, so if every request fails, attempt 1 sets 1 and retries, and
        // attempt 2 sets 2 and retries. Attempt 3 sets 3, fails the < 3 check and reports the
        // error, so at most three requests go out.
        retryCount++
        DefaultRestManager.enqueueRequest("/v2/users/subscribe", parameters,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(
                    o: Any?,
                    e: RestError?
                ) {
                    if (e != null) {
                        if (retryCount < 3) { //retry if it doesn't work (3 attempts max)
                            // Retries with the same arguments and listener, so the caller hears
                            // back only once, after a success or the last failure.
                            subscribe(orderId, deprecatedSku, token, onResponseReceivedListener)
                        } else {
                            retryCount = 0
                            onResponseReceivedListener.onResponseReceived(null, e)
                        }
                    } else {
                        // Success ends the cycle, so the next subscribe call starts counting from
                        // zero again.
                        retryCount = 0
                        onResponseReceivedListener.onResponseReceived(o, null)
                    }
                }
            })
    }
}

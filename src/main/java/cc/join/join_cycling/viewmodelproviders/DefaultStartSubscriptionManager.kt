/*
 * Implements StartSubscriptionManager by asking PlayStoreSubscriptionsManager to fetch
 * subscriptions, then reporting through one of two callbacks once the listener fires. On success
 * the caller gets an intent for SubscriptionsContainerActivity, which it must start itself. On
 * failure the RestError is passed on unchanged.
 */
package cc.join.join_cycling.viewmodelproviders

import android.content.Context
import android.content.Intent

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.features.workouts.categories.StartSubscriptionManager
import cc.join.join_cycling.classes.managers.PlayStoreSubscriptionsManager
import cc.join.join_cycling.classes.sections.subscriptions.SubscriptionsContainerActivity

class DefaultStartSubscriptionManager(applicationContext: Context) : StartSubscriptionManager {
    private val context = applicationContext
    // Loads the Play Store subscriptions first, then hands back an intent for the subscriptions screen.
    override fun startSubscription(
        onSuccess: (intent: Intent) -> Unit,
        onFailure: (error: RestError) -> Unit
    ) {
        PlayStoreSubscriptionsManager.Companion.fetchSubscriptions(
            context,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(
                    response: Any?,
                    error: RestError?,
                ) {
                    // The fetched response is ignored and only a null error counts as success, so
                    // a null response with no error still yields the intent.
                    if (error == null) {
                        // The held context is used both for the fetch and as this intent's
                        // context.
                        val intent = Intent(context, SubscriptionsContainerActivity::class.java)
                        onSuccess.invoke(intent)
                    } else {
                        onFailure.invoke(error)
                    }
                }
            },
        )
    }
}

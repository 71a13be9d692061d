/*
 * Contract for fetching subscriptions, with results delivered through the listener.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener

interface SubscriptionsDataProvider {
    fun getSubscriptions(listener: OnResponseReceivedListener)
}

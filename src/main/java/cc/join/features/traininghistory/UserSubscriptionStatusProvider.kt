/*
 * Declares a single check for whether the user's subscription is currently active.
 */
package cc.join.features.traininghistory

interface UserSubscriptionStatusProvider {
    fun isSubscriptionActive(): Boolean
}

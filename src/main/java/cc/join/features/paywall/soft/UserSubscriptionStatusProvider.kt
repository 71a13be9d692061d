/*
 * Answers the subscription and active-trial questions as two synchronous Boolean queries.
 */
package cc.join.features.paywall.soft

interface UserSubscriptionStatusProvider {
    fun isSubscribed(): Boolean
    fun hasActiveTrial(): Boolean
}

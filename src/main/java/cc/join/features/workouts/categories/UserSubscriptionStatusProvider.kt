/*
 * Single-method fun interface, so a lambda can supply the subscription check.
 */
package cc.join.features.workouts.categories

fun interface UserSubscriptionStatusProvider {
    fun isSubscribed(): Boolean
}

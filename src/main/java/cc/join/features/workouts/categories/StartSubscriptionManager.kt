/*
 * Declares starting a subscription, reporting success or failure through the given callbacks.
 */
package cc.join.features.workouts.categories

interface StartSubscriptionManager {
  fun startSubscription(onSuccess: (Any?) -> Unit, onFailure: (Throwable?) -> Unit)
}

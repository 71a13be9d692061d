/*
 * Receives the result code once the subscription flow has finished.
 */
package cc.join.join_cycling.classes.sections.subscriptions

interface SubscriptionsContainerInterface {

    fun onSubscriptionFlowCompleted(resultCode: Int)
}

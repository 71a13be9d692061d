/*
 * Names paywall events: soft-paywall taps on the key-action and subscriptions calls to action, and
 * page closes for the soft and hard paywalls.
 */
package cc.join.analytics

enum class PaywallEvents(override val eventName: String) : AnalyticsEvent {
    SoftPaywallClickKeyActionCTA("JOIN_SOFT_PAYWALL_CLICK_KeyActionCTA"),
    SoftPaywallClickSubscriptionsCTA("JOIN_SOFT_PAYWALL_CLICK_SubscriptionsCTA"),
    SoftPaywallPageClosed("JOIN_SOFT_PAYWALL_PAGECLOSED"),
    HardPaywallPageClosed("JOIN_HARD_PAYWALL_PAGECLOSED"),
}

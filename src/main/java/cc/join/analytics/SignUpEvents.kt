/*
 * Names the single sign-up event, sent on page load.
 */
package cc.join.analytics

enum class SignUpEvents(override val eventName: String) : AnalyticsEvent {
    PageLoad("JOIN_SIGNUP_PAGELOAD"),
}

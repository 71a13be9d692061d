/*
 * Names login events: page load, the Google, contact and contact-method taps, and success.
 */
package cc.join.analytics

enum class LoginEvents(override val eventName: String) : AnalyticsEvent {
    PageLoad("JOIN_LOGIN_PAGELOAD"),
    ClickGoogle("JOIN_LOGIN_CLICK_Google"),
    ClickContact("JOIN_LOGIN_CLICK_Contact"),
    ClickContactMethod("JOIN_LOGIN_CLICK_ContactMethod"),
    Success("JOIN_LOGIN_Success"),
}

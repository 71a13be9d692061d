/*
 * Names the deep-link event recorded for an exception URL.
 */
package cc.join.analytics

enum class DeepLinkEvents(override val eventName: String) : AnalyticsEvent {
    ExceptionUrlDeepLink("JOIN_DEEP_LINK_Exception_Url"),
}

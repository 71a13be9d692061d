/*
 * Supplies paywall parameter keys for time on page and key action.
 */
package cc.join.analytics

enum class PaywallKeys(private val keyName: String) : AnalyticsKey {
    TimeOnPageSec("timeOnPageSec"),
    KeyAction("keyAction"),
    ;

    override val key: String
        get() = keyName
}

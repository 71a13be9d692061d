/*
 * Supplies one key; IsRunningEnabled is sent under the name "status".
 */
package cc.join.analytics

enum class RunningSettingsKeys(private val keyName: String) : AnalyticsKey {
    IsRunningEnabled("status"),
    ;

    override val key: String
        get() = keyName
}

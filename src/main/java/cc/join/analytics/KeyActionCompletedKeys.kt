/*
 * Supplies the "keyAction" parameter key for key-action-completed events.
 */
package cc.join.analytics

enum class KeyActionCompletedKeys(private val keyName: String) : AnalyticsKey {
    KeyAction("keyAction"),
    ;

    override val key: String
        get() = keyName
}

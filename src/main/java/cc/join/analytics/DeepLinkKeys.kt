/*
 * Supplies the "url" parameter key for deep-link events through the key getter.
 */
package cc.join.analytics

enum class DeepLinkKeys(private val keyName: String) : AnalyticsKey {
    Url("url"),
    ;

    override val key: String
        get() = keyName
}

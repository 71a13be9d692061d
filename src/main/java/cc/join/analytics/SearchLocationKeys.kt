/*
 * Supplies the "from" parameter key for search-location events.
 */
package cc.join.analytics

enum class SearchLocationKeys(private val keyName: String) : AnalyticsKey {
    From("from"),
    ;

    override val key: String
        get() = keyName
}

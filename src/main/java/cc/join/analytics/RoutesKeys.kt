/*
 * Supplies routes parameter keys "from" and "routeId" through the key getter.
 */
package cc.join.analytics

enum class RoutesKeys(private val keyName: String) : AnalyticsKey {
    From("from"),
    RouteId("routeId"),
    ;

    override val key: String
        get() = keyName
}

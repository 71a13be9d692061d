/*
 * Supplies login parameter keys "from", "method" and "what" through key.
 */
package cc.join.analytics

enum class LoginKeys(private val keyName: String) : AnalyticsKey {
    From("from"),
    Method("method"),
    What("what"),
    ;

    override val key: String
        get() = keyName
}

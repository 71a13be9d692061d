/*
 * Gives create-group events a single parameter key, "from", through the key getter.
 */
package cc.join.analytics

enum class CreateGroupKeys(private val keyName: String) : AnalyticsKey {
    From("from"),
    ;

    override val key: String
        get() = keyName
}

/*
 * Supplies create-ride parameter keys "from" and "groupId" through the key getter.
 */
package cc.join.analytics

enum class CreateRideKeys(private val keyName: String) : AnalyticsKey {
    From("from"),
    GroupId("groupId"),
    ;

    override val key: String
        get() = keyName
}

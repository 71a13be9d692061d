/*
 * Supplies groups parameter keys "from", "groupId" and "location" through key.
 */
package cc.join.analytics

enum class GroupsKeys(private val keyName: String) : AnalyticsKey {
    From("from"),
    GroupId("groupId"),
    Location("location"),
    ;

    override val key: String
        get() = keyName
}

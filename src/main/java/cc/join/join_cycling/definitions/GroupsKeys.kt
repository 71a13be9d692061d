/*
 * Three key strings, from, location and groupId, all compile-time constants.
 */
package cc.join.join_cycling.definitions

class GroupsKeys {
    companion object {
        const val from = "from"
        const val location = "location"
        const val groupId = "groupId"
    }
}

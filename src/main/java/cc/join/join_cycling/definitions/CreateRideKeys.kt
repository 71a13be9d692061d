/*
 * Two lowercase key strings, from and groupId, exposed as compile-time constants.
 */
package cc.join.join_cycling.definitions

class CreateRideKeys {
    companion object {
        const val from = "from"
        const val groupId = "groupId"
    }
}

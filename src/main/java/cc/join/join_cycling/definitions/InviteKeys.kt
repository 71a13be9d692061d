/*
 * Five key strings: type, from, and the id keys groupId, rideId and eventId.
 */
package cc.join.join_cycling.definitions

class InviteKeys {
    companion object {
        const val type = "type"
        const val from = "from"
        const val groupId = "groupId"
        const val rideId = "rideId"
        const val eventId = "eventId"
    }
}

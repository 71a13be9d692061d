/*
 * Seven capitalized value strings; list is List here but RidesList in RidesValues, so the same
 * property name does not mean the same text.
 */
package cc.join.join_cycling.definitions

class GroupsValues {
    companion object {
        const val list = "List"
        const val profile = "Profile"
        const val explore = "Explore"
        const val chat = "Chat"
        const val activity = "Activity"
        const val rideDetailNoPermission = "RideDetailNoPermission"
        const val rideParticipantsOrganizer = "RideParticipantsOrganizer"
    }
}

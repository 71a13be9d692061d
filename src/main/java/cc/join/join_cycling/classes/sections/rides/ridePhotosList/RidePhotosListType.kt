/*
 * Which source a ride-photos list draws from: a ride, user or group.
 */
package cc.join.join_cycling.classes.sections.rides.ridePhotosList

internal enum class RidePhotosListType {
    FROM_RIDE,
    FROM_USER,
    FROM_GROUP
}

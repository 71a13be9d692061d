/*
 * Ride notification listing the photos uploaded to a ride, read from the "photos" JSON key.
 */
package cc.join.join_cycling.classes.models.notification.rideNotifications

import cc.join.join_cycling.classes.enums.NotificationType
import cc.join.join_cycling.classes.models.photo.RidePhoto
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.models.user.User
import com.google.gson.annotations.SerializedName
import java.util.Date

class PhotoUploadedNotification(
        type: NotificationType?,
        date: Date?,
        fromUser: User?,
        ride: Ride?,
        @SerializedName("photos") val uploadedPhotos: Array<RidePhoto>? = null
) : RideNotification(type, date, fromUser, ride)
{
    override fun isValid(): Boolean
    {
        // A null array makes the notification invalid, but an empty array passes, because all() is
        // true when there are no elements.
        return super.isValid() && (uploadedPhotos?.all { it.isValid() } ?: false)
    }
}

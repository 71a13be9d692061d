/*
 * Ride notification about a liked photo, carrying the photo from the "photo" JSON key.
 */
package cc.join.join_cycling.classes.models.notification.rideNotifications

import cc.join.join_cycling.classes.enums.NotificationType
import cc.join.join_cycling.classes.models.photo.RidePhoto
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.models.user.User
import com.google.gson.annotations.SerializedName
import java.util.Date

class LikePhotoNotification(
        type: NotificationType?,
        date: Date?,
        fromUser: User?,
        ride: Ride?,
        @SerializedName("photo") val photo: RidePhoto? = null
) : RideNotification(type, date, fromUser, ride) {
    override fun isValid(): Boolean {
        // Elvis binds tighter than &&, so a null photo yields false and the notification is
        // invalid even when the parent checks pass.
        return super.isValid() && photo?.isValid() ?: false
    }
}

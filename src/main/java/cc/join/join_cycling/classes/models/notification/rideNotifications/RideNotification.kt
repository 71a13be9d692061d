/*
 * Base for ride-linked notifications. Gson maps the ride under the key "ride", and isValid
 * requires a type, a ride and a ride with an id on top of the parent's check.
 */
package cc.join.join_cycling.classes.models.notification.rideNotifications

import cc.join.join_cycling.classes.enums.NotificationType
import cc.join.join_cycling.classes.models.notification.Notification
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.models.user.User
import com.google.gson.annotations.SerializedName
import java.util.Date

open class RideNotification(type: NotificationType?, date: Date?, user: User?, @field:SerializedName("ride") val ride: Ride?) : Notification(type, date, user) {

    /**
     * Because && short-circuits, hasId is called only once the parent check passes and ride is
     * non-null.
     */
    override fun isValid(): Boolean {
        return super.isValid()
                && type != null && ride != null && ride.hasId()
    }
}

/*
 * Ride notification for a liked ride; it adds no fields or checks and passes its four values
 * straight to RideNotification.
 */
package cc.join.join_cycling.classes.models.notification.rideNotifications

import cc.join.join_cycling.classes.enums.NotificationType
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.models.user.User
import java.util.Date

class LikeRideNotification(
        type: NotificationType?,
        date: Date?,
        fromUser: User?,
        ride: Ride?
) : RideNotification(type, date, fromUser, ride)

/*
 * Adds no fields or logic. All four arguments go unchanged to RideNotification, which supplies the
 * "ride" field and its validity check.
 */
package cc.join.join_cycling.classes.models.notification.rideNotifications

import cc.join.join_cycling.classes.enums.NotificationType
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.models.user.User
import java.util.Date

class JoinedRideNotification constructor(type: NotificationType?, date: Date?, user: User?, ride: Ride?) : RideNotification(type, date, user, ride)

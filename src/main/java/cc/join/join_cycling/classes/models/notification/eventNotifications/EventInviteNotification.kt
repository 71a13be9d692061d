/*
 * Adds no fields or logic. All four constructor arguments go unchanged to EventNotification, which
 * supplies the validation and the serialized event field.
 */
package cc.join.join_cycling.classes.models.notification.eventNotifications

import cc.join.join_cycling.classes.enums.NotificationType
import cc.join.join_cycling.classes.models.events.Event
import cc.join.join_cycling.classes.models.user.User
import java.util.Date

class EventInviteNotification constructor(type: NotificationType?, date: Date?, user: User?, event: Event?) : EventNotification(type, date, user, event)

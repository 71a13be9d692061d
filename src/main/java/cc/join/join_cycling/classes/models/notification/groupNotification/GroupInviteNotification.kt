/*
 * Adds no fields or logic. Type, date, user and group pass straight to GroupNotification, whose
 * isValid decides whether the notification is usable.
 */
package cc.join.join_cycling.classes.models.notification.groupNotification

import cc.join.join_cycling.classes.enums.NotificationType
import cc.join.join_cycling.classes.models.groups.Group
import cc.join.join_cycling.classes.models.user.User
import java.util.Date

class GroupInviteNotification constructor(type: NotificationType?, date: Date?, user: User?, group: Group?) : GroupNotification(type, date, user, group)

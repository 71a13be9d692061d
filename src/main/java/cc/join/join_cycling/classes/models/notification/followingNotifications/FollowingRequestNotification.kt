/*
 * A request notification that carries only type, date and user. Validity means the parent check
 * passes and the type is set.
 */
package cc.join.join_cycling.classes.models.notification.followingNotifications

import cc.join.join_cycling.classes.enums.NotificationType
import cc.join.join_cycling.classes.models.notification.Notification
import cc.join.join_cycling.classes.models.user.User
import java.util.Date

class FollowingRequestNotification constructor(type: NotificationType?, date: Date?, user: User?) : Notification(type, date, user) {

    /**
     * Same rule as FollowingNotification. The type is checked only if the parent check has already
     * passed.
     */
    override fun isValid(): Boolean {
        return super.isValid()
                && type != null
    }
}

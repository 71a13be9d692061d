/*
 * Base for group-linked notifications. Gson maps the group under the key "group", and isValid
 * requires a type, a group and a group id that passes the group's own check.
 */
package cc.join.join_cycling.classes.models.notification.groupNotification

import cc.join.join_cycling.classes.enums.NotificationType
import cc.join.join_cycling.classes.models.groups.Group
import cc.join.join_cycling.classes.models.notification.Notification
import cc.join.join_cycling.classes.models.user.User
import com.google.gson.annotations.SerializedName
import java.util.Date

open class GroupNotification(type: NotificationType?, date: Date?, user: User?, @field:SerializedName("group") val group: Group?) : Notification(type, date, user) {

    /**
     * Unlike the event and ride checks, this calls hasValidId. It runs only after the parent check
     * passes and group is non-null.
     */
    override fun isValid(): Boolean {
        return super.isValid()
                && type != null && group != null && group.hasValidId()
    }
}

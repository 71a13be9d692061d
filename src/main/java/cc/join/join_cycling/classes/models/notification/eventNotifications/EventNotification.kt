/*
 * Base for notifications tied to an event. Gson reads the event under the key "event", and isValid
 * adds checks for a type, an event and an event id on top of the parent's check.
 */
package cc.join.join_cycling.classes.models.notification.eventNotifications

import cc.join.join_cycling.classes.enums.NotificationType
import cc.join.join_cycling.classes.models.events.Event
import cc.join.join_cycling.classes.models.notification.Notification
import cc.join.join_cycling.classes.models.user.User
import com.google.gson.annotations.SerializedName
import java.util.Date

open class EventNotification(type: NotificationType?, date: Date?, user: User?, @field:SerializedName("event") val event: Event?) : Notification(type, date, user) {

    /**
     * Because && short-circuits, hasId runs only when the parent check passes and event is
     * non-null.
     */
    override fun isValid(): Boolean {
        return super.isValid()
                && type != null && event != null && event.hasId()
    }
}

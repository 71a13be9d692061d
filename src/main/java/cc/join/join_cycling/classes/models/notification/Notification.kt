/*
 * Gson-mapped notification carrying a type, a date and a sender read from the JSON key "user".
 * Validity comes from the sender's own check, and subclasses can override isValid.
 */
package cc.join.join_cycling.classes.models.notification

import cc.join.join_cycling.classes.enums.NotificationType
import cc.join.join_cycling.classes.models.user.User
import com.google.gson.annotations.SerializedName
import java.util.Date

open class Notification(
    @SerializedName("type")
val type: NotificationType? = null,
    @SerializedName("date")
val date: Date? = null,
    @SerializedName("user")
val sender: User? = null
) {
    /**
     * A missing sender makes the notification invalid rather than failing.
     */
    open fun isValid(): Boolean = sender?.isValid() ?: false
}

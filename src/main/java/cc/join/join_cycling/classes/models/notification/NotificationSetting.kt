/*
 * Pairs a notification type with an enabled flag; isConfigured is true only when both are
 * non-null.
 */
package cc.join.join_cycling.classes.models.notification

import cc.join.join_cycling.classes.enums.NotificationType

class NotificationSetting(
    val type: NotificationType? = null,
    var enabled: Boolean? = null
) {
    /**
     * The string must be a decimal integer code, otherwise toInt throws NumberFormatException.
     */
    constructor(typeString: String, enabled: Boolean?) : this(
        NotificationType.fromCode(typeString.toInt()),
        enabled
    )

    val isConfigured: Boolean
        get() = type != null && enabled != null
}

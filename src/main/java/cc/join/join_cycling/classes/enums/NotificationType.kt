/*
 * Maps integer notification codes to a type that carries a localized title and description. Each
 * constant overrides the two abstract strings with resources read from the application context.
 * The companion builds a map from code to constant, so callers resolve an incoming code through
 * fromCode.
 */
package cc.join.join_cycling.classes.enums

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

/**
 * The code field is the lookup key. Codes are unique across the constants but not contiguous: they
 * run 0 to 3, then 11, 15, 16, 17 and 23 to 31.
 */
enum class NotificationType(val code: Int) {

    /**
     * Each constant's title and description are plain vals, evaluated once when the enum class
     * initializes. They keep the locale the context had at that moment and do not update
     * afterwards.
     */
    USER_FOLLOWING(code = 0) {
        override val title: String =
            JOINApplication.appContext.getString(R.string.T5)

        override val description: String =
            JOINApplication.appContext.getString(R.string.notification_user_following)
    },
    RIDE_INVITE(code = 1) {
        override val title: String =
            JOINApplication.appContext.getString(R.string.Y5)

        override val description: String =
            JOINApplication.appContext.getString(R.string.notification_ride_invite)
    },
    USER_JOINED_RIDE(code = 2) {
        override val title: String =
            JOINApplication.appContext.getString(R.string.V5)

        override val description: String =
            JOINApplication.appContext.getString(R.string.notification_user_joined_ride)
    },
    USER_LEFT_RIDE(code = 3) {
        override val title: String =
            JOINApplication.appContext.getString(R.string.R5)

        override val description: String =
            JOINApplication.appContext.getString(R.string.notification_user_left_ride)
    },
    RIDE_CHANGED(code = 11) {
        override val title: String =
            JOINApplication.appContext.getString(R.string.W5)

        override val description: String =
            JOINApplication.appContext.getString(R.string.notification_ride_changed)
    },
    RIDE_REMINDER(code = 15) {
        override val title: String =
            JOINApplication.appContext.getString(R.string.Z5)

        override val description: String =
            JOINApplication.appContext.getString(R.string.Z5)
    },
    /**
     * The event constants use codes 28 to 31, which are above the group codes 23 to 27 that are
     * declared later.
     */
    EVENT_INVITE(code = 28) {
        override val title: String =
            JOINApplication.appContext.getString(R.string.J5)

        override val description: String =
            JOINApplication.appContext.getString(R.string.notification_event_invite)
    },
    USER_JOINED_EVENT(code = 29) {
        override val title: String =
            JOINApplication.appContext.getString(R.string.S5)

        override val description: String =
            JOINApplication.appContext.getString(R.string.notification_user_joined_event)
    },
    USER_LEFT_EVENT(code = 30) {
        override val title: String =
            JOINApplication.appContext.getString(R.string.P5)

        override val description: String =
            JOINApplication.appContext.getString(R.string.notification_user_left_event)
    },
    EVENT_REMINDER(code = 31) {
        override val title: String =
            JOINApplication.appContext.getString(R.string.K5)

        override val description: String =
            JOINApplication.appContext.getString(R.string.K5)
    },

    /**
     * Constants are not listed in code order. Declaration order affects only ordinal and entries,
     * not the lookup by code.
     */
    FOLLOWER_REQUEST(code = 16) {
        override val title: String =
            JOINApplication.appContext.getString(R.string.L5)

        override val description: String =
            JOINApplication.appContext.getString(R.string.notification_follower_request)
    },
    RIDE_DELETED(code = 17) {
        override val title: String =
            JOINApplication.appContext.getString(R.string.X5)

        override val description: String =
            JOINApplication.appContext.getString(R.string.notification_ride_deleted)
    },
    GROUP_INVITE(code = 23) {
        override val title: String =
            JOINApplication.appContext.getString(R.string.O5)

        override val description: String =
            JOINApplication.appContext.getString(R.string.notification_group_invite)
    },
    USER_JOINED_GROUP(code = 24) {
        override val title: String =
            JOINApplication.appContext.getString(R.string.U5)

        override val description: String =
            JOINApplication.appContext.getString(R.string.notification_user_joined_group)
    },
    USER_LEFT_GROUP(code = 25) {
        override val title: String =
            JOINApplication.appContext.getString(R.string.Q5)

        override val description: String =
            JOINApplication.appContext.getString(R.string.notification_user_left_group)
    },
    GROUP_CHANGED(code = 26) {
        override val title: String =
            JOINApplication.appContext.getString(R.string.M5)

        override val description: String =
            JOINApplication.appContext.getString(R.string.notification_group_changed)
    },
    GROUP_DELETED(code = 27) {
        override val title: String =
            JOINApplication.appContext.getString(R.string.N5)

        override val description: String =
            JOINApplication.appContext.getString(R.string.notification_group_deleted)
    },
    ;

    /**
     * These are declared abstract, so every constant must supply both a title and a description,
     * or the enum will not compile.
     */
    abstract val title: String
    abstract val description: String

    companion object {
        /**
         * Built from entries when the companion first initializes. associateBy keeps the last
         * constant for a repeated code, so a duplicated code would hide the earlier constant.
         */
        private val byCode = entries.associateBy { it.code }
        /**
         * Returns null for any code that has no constant, for example 4 or 12, so callers must
         * handle unknown notifications.
         */
        fun fromCode(code: Int): NotificationType? = byCode[code]
    }
}

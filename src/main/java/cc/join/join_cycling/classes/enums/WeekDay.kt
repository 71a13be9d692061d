/*
 * Seven days, each with a lowercase name and a number where Sunday is 0 and Monday to Saturday are
 * 1 to 6.
 */
package cc.join.join_cycling.classes.enums

enum class WeekDay {
    MONDAY {
        override val dayName = "monday"
        override val dayNumber = 1
    },
    TUESDAY {
        override val dayName = "tuesday"
        override val dayNumber = 2
    },
    WEDNESDAY {
        override val dayName = "wednesday"
        override val dayNumber = 3
    },
    THURSDAY {
        override val dayName = "thursday"
        override val dayNumber = 4
    },
    FRIDAY {
        override val dayName = "friday"
        override val dayNumber = 5
    },
    SATURDAY {
        override val dayName = "saturday"
        override val dayNumber = 6
    },
    SUNDAY {
        override val dayName = "sunday"
        // This numbering differs from java.util.Calendar, where Sunday is 1 and Saturday 7; the
        // conversions in CalendarExtension map by constant, not by dayNumber.
        override val dayNumber = 0
    };

    abstract val dayName: String
    abstract val dayNumber: Int
}
